/*
 * Shows plugin type labels with the assistant layout item_assistant_type and each bean's
 * label_type, colouring each label from its own isSelect flag. It keeps no selection of its own
 * and never sets isSelect, so callers must flip the flag and notify the adapter themselves.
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

class PluginTypeAdapter(context: Context) : AppAdapter<PluginTypeBean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter<*>.ViewHolder {
        return Viewholder(R.layout.item_assistant_type)
    }

    inner class Viewholder(layoutId: Int) : BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {
        private val tvType: AppCompatTextView = findViewById(R.id.tv_assistant_type)

        override fun onBindView(position: Int) {
            val theme = MmkvUtil.getInstance().getString("theme")
            tvType.text = getItem(position)?.label_type
            if (getItem(position)?.isSelect == true) {
                tvType.setTextColor(resources.getColor(R.color.white, null))
                // For a picked label, theme "0" gives the first background drawable and any other
                // value gives the second.
                tvType.setBackgroundResource(if ("0" == theme) R.drawable.shape_btn_9b0d14_corners4 else R.drawable.shape_btn_2c539f_corners4)
            } else {
                tvType.setTextColor(resources.getColor(R.color.black, null))
                tvType.setBackgroundResource(R.drawable.bg_round_4_ffffff)
            }
        }

    }
}
