/*
 * Shows plugin apps as rows of name and icon from PluginAppBean items, using item_plugin_app for
 * every row.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.PluginAppBean

class PluginAppsAdapter(context: Context): AppAdapter<PluginAppBean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter<*>.ViewHolder {
        return ViewHolder(R.layout.item_plugin_app);
    }

    inner class ViewHolder(layoutId: Int): BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {

        private val mAppName: AppCompatTextView = findViewById(R.id.app_name)
        private val mAppIcon: AppCompatImageView = findViewById(R.id.app_icon)

        /**
         * Unlike the assistant rows, the logo goes to Glide as it is, with no server path in
         * front. It must already be something Glide can load, such as a full link.
         */
        override fun onBindView(position: Int) {
            mAppName.text = getItem(position).name
            //异步加载图片
            Glide.with(context)
                .load(getItem(position).logo)
                .into(mAppIcon)
        }


    }

}
