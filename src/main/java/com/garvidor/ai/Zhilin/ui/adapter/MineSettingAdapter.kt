/*
 * Shows the settings menu as rows of icon and title from MineSettingBean items, styled by the
 * theme stored under "theme" in MmkvUtil. Each bind hides the divider on the last row and sets the
 * title. It then turns the bean's icon name into a drawable resource looked up at run time, adding
 * "_blue" when the theme is "1". Glide loads that resource, with a fallback picture chosen by the
 * theme.
 */
package com.garvidor.ai.Zhilin.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.example.base.BaseAdapter
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter
import com.garvidor.ai.Zhilin.ui.bean.MineSettingBean
import com.garvidor.ai.Zhilin.util.MmkvUtil

class MineSettingAdapter(context: Context) : AppAdapter<MineSettingBean>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAdapter<*>.ViewHolder {
        return ViewHolder(R.layout.item_mine_setting)
    }

    inner class ViewHolder(layoutId: Int) : BaseAdapter<BaseAdapter<*>.ViewHolder>.ViewHolder(layoutId) {

        private val itemIcon: AppCompatImageView = findViewById(R.id.mine_icon)
        private val itemTitle: AppCompatTextView = findViewById(R.id.mine_menu_title)
        private val itemLine: View = findViewById(R.id.mine_line)


        override fun onBindView(position: Int) {
            //获取当前主题
            val theme = MmkvUtil.getInstance().getString("theme")
            // Only the row at count - 1 loses its divider. With 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == count - 1){
                itemLine.visibility = View.GONE
            } else {
                itemLine.visibility = View.VISIBLE
            }
            //绑定数据和view
            val appBean = getItem(position)

            //设置标题
            itemTitle.text = appBean.title


            //显示图片
            val iconName = appBean.icon
            try {
                val iconNew: String
                iconNew = if (theme == "1"){
                    "$iconName" + "_blue"
                }else{
                    "$iconName"
                }
                // getIdentifier returns 0 when no drawable has that name, and then Glide is not
                // called. Example: icon "about" with theme "1" looks up about_blue.
                val drawableId: Int = context.resources.getIdentifier(iconNew, "drawable", context.packageName)
                if (drawableId != 0) {
                    // 资源存在，使用Glide加载图片
                    if (theme == "0"){
                        // The fallback depends on "0" versus any other value. A theme that is
                        // neither "0" nor "1" looks up the plain name but falls back to the blue
                        // picture.
                        Glide.with(context)
                            .load(drawableId) // 直接使用资源ID
                            .error(R.drawable.exit_icon) // 当加载失败时显示的占位图
                            .into(itemIcon)
                    }else{
                        Glide.with(context)
                            .load(drawableId) // 直接使用资源ID
                            .error(R.drawable.exit_icon_blue) // 当加载失败时显示的占位图
                            .into(itemIcon)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
