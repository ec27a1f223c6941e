/*
 * Shows past dialogues, one row per HistoryDialogueBean. Each row takes its title and icon from
 * the bean's ai_compose, its date from ut and its description from a field nested inside the JSON
 * text in content.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.HistoryDialogueBean
import org.json.JSONObject

class HistoryDialogueAdapter(context: Context) : AppAdapter<HistoryDialogueBean>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(R.layout.item_history_dialogue)
    }

    /**
     * The four views are found once per holder and reused for every position it binds.
     */
    inner class ViewHolder(layoutId: Int) : BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {

        private val mItemIcon: AppCompatImageView = findViewById(R.id.item_icon)
        private val mItemTitle: AppCompatTextView = findViewById(R.id.item_title)
        private val mItemTime: AppCompatTextView = findViewById(R.id.item_time)
        private val mItemdec: AppCompatTextView = findViewById(R.id.item_dec)
        /**
         * ut is shown only up to its first space, so "day time" shows "day", and a value with no
         * space shows in full. When ut is null or empty, the time view is not set. The icon is
         * loaded by Glide from a server path with ai_compose's logo appended.
         */
        override fun onBindView(position: Int) {
            //绑定数据和view
            val item = getItem(position)

            //设置标题
            mItemTitle.text = item!!.ai_compose!!.name

            //设置时间
            if (!TextUtils.isEmpty(item.ut)) mItemTime.text = item.ut.split(" ").toTypedArray()[0]

            //设置描述
            try {
                val content = item.content
                // Description comes from content parsed as JSON: plugins[0].field_props.data.
                // Invalid JSON, an empty plugins array or a missing key throws, and the catch then
                // clears mItemdec, which may hold another row's text.
                val s = JSONObject(content).getJSONArray("plugins").getJSONObject(0)
                    .getJSONObject("field_props").getString("data")
                mItemdec.text = s
            } catch (e: Exception) {
                //解析失败时清空
                mItemdec.text = ""
            }
            //设置图片
            Glide.with(context)
                .load("https://assistant.campus.example/common/get_file?file_rcn=" + item.ai_compose!!.logo)
                .into(mItemIcon)
        }
    }
}
