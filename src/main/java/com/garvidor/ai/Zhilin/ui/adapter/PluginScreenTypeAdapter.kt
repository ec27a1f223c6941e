/*
 * Shows a single-choice row of plugin type labels, using the assistant layout item_assistant_type1
 * and each bean's label_type. setSelectPosition moves isSelect from the tracked item to the new
 * one and asks for both rows to be redrawn. onBindView draws a picked label in white on a
 * theme-chosen background and every other label in black on white.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.PluginTypeBean
import com.garvidor.ai.Zhilin.util.MmkvUtil

class PluginScreenTypeAdapter(context: Context) : AppAdapter<PluginTypeBean>(context) {

    /**
     * Begins at 0, so the first call clears item 0's flag even if it was never set.
     */
    private var selectPosition = 0

    /**
     * The two notifyItemChanged calls redraw only the old and new rows, not the whole list.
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
            tvType.text = getItem(position)?.label_type
            if (getItem(position)?.isSelect == true) {
                tvType.setTextColor(resources.getColor(R.color.white, null))
                tvType.setBackgroundResource(if ("0" == theme) R.drawable.shape_btn_9b0d14_corners4 else R.drawable.shape_btn_2c539f_corners4)
            } else {
                tvType.setTextColor(resources.getColor(R.color.black, null))
                tvType.setBackgroundResource(R.drawable.bg_round_4_ffffff)
            }
        }

    }
}
