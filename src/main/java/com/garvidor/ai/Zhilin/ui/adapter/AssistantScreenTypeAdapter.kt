/*
 * Shows a single-choice row of assistant type labels and tracks which one is picked.
 * setSelectPosition moves the isSelect flag from the old item to the new one and rebinds both.
 * onBindView draws a picked label in white on a theme-chosen background and every other label in
 * black on a white rounded one.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.AssistantTypeBean
import com.garvidor.ai.Zhilin.util.MmkvUtil

class AssistantScreenTypeAdapter(context: Context) : AppAdapter<AssistantTypeBean>(context) {

    /**
     * Starts at 0, so the first setSelectPosition call clears item 0's flag before setting the new
     * one.
     */
    private var selectPosition = 0

    /**
     * Example: with 2 picked, setSelectPosition(5) sets item 2 to false and item 5 to true, then
     * redraws only those two rows. Passing the current position clears the flag and then sets it
     * again on the same item.
     */
    fun setSelectPosition(position: Int) {
        getItem(selectPosition)?.isSelect = false
        notifyItemChanged(selectPosition)
        selectPosition = position

        getItem(selectPosition)?.isSelect = true
        notifyItemChanged(selectPosition)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter<*>.ViewHolder {
        return Viewholder(R.layout.item_assistant_type1)
    }

    inner class Viewholder(layoutId: Int) : BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {
        private val tvType: AppCompatTextView = findViewById(R.id.tv_assistant_type)

        override fun onBindView(position: Int) {
            val theme = MmkvUtil.getInstance().getString("theme")
            tvType.text = getItem(position)?.name
            if (getItem(position)?.isSelect == true) {
                tvType.setTextColor(resources.getColor(R.color.white, null))
                // A theme of "0" picks the first drawable; any other value picks the second.
                tvType.setBackgroundResource(if ("0" == theme) R.drawable.shape_btn_9b0d14_corners4 else R.drawable.shape_btn_2c539f_corners4)
            } else {
                tvType.setTextColor(resources.getColor(R.color.black, null))
                tvType.setBackgroundResource(R.drawable.bg_round_4_ffffff)
            }
        }

    }
}
