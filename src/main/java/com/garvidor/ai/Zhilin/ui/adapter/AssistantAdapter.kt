/*
 * Shows a list of assistants, one row per AssistantBean. Every row uses item_assistant. The inner
 * ViewHolder finds its four views once and then fills them in onBindView from the item at that
 * position. Glide fetches the logo from a server path with the bean's logo appended, and the tag
 * view appears only when there is tag text.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean

class AssistantAdapter(context: Context) : AppAdapter<AssistantBean>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter<*>.ViewHolder {
        return ViewHolder(R.layout.item_assistant)
    }

    inner class ViewHolder(layoutId: Int) : BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {

        /**
         * These views are looked up once, when the holder is built, and reused for every position
         * it is later bound to.
         */
        private val mIcon: AppCompatImageView = findViewById(R.id.assistant_icon)
        private val mTitle: AppCompatTextView = findViewById(R.id.assistant_name)
        private val mDesc: AppCompatTextView = findViewById(R.id.assistant_desc)
        private val mTag: AppCompatTextView = findViewById(R.id.assistant_tag)
        /**
         * Glide rounds the logo with a corner radius of 16 pixels. TextUtils.isEmpty treats null
         * and "" alike, so either one hides the tag view.
         */
        override fun onBindView(position: Int) {
            //绑定数据和view
            val assistantBean = getItem(position)
            //异步加载图片
            Glide.with(context)
                .load("https://assistant.campus.example/common/get_file?file_rcn=" + assistantBean.logo)
                .transform(RoundedCorners(16))
                .into(mIcon)
            //设置assistant名字
            mTitle.text = assistantBean.name
            //设置assistant描述
            mDesc.text = assistantBean.desc
            //设置标签
            mTag.visibility = if (TextUtils.isEmpty(assistantBean.biaoqian)) View.GONE else View.VISIBLE
            // The text is set whether or not the tag is visible.
            mTag.text = assistantBean.biaoqian
        }
    }
}
