/*
 * Binds home tab items, inflating layout_home_tab for each holder and styling it from its
 * HomeTagBean. Selection state drives icon visibility, text color and weight, while the icon image
 * follows the theme stored through MmkvUtil.
 */
package com.garvidor.ai.Zhilin.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.example.base.BaseAdapter;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.app.AppAdapter;
import com.garvidor.ai.Zhilin.ui.bean.HomeTagBean;
import com.garvidor.ai.Zhilin.util.MmkvUtil;

public class HomeTagAdapter extends AppAdapter<HomeTagBean> {
    private int mIndex=0;
    public HomeTagAdapter(Context context) {
        super(context);
    }


    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeTagAdapter.ViewHolder();
    }

    public class ViewHolder extends AppAdapter<?>.ViewHolder {



        private final AppCompatTextView mTabTitle;
        private final AppCompatImageView mTabIcon;

        public ViewHolder() {
            super(R.layout.layout_home_tab);
            mTabTitle = findViewById(R.id.tv_tab_title);
            mTabIcon = findViewById(R.id.iv_tab_icon);

        }


        @Override
        public void onBindView(int position) {
            // The theme is reread on every bind. "0" selects the default switch icon, and any
            // other value selects the blue one.
            String theme= MmkvUtil.getInstance().getString("theme");
            if(theme.equals("0")){
                mTabIcon.setImageResource(R.drawable.home_switch);
            }else {
                mTabIcon.setImageResource(R.drawable.home_switch_blue);
            }
            HomeTagBean bean = getItem(position);
            // With a null item, only the icon image is updated; visibility, text and styling keep
            // their previous values.
            if (null != bean) {
                // INVISIBLE rather than GONE keeps the icon's space, so a tab's layout does not
                // shift when the selection moves.
                mTabIcon.setVisibility(bean.isSelect()?View.VISIBLE:View.INVISIBLE);
                mTabTitle.setText(bean.getName());
                // Selected tabs are black and bold; the others are black60 with normal weight.
                mTabTitle.setTextColor(bean.isSelect()?getContext().getResources().getColor(R.color.black,null):getContext().getResources().getColor(com.example.base.R.color.black60,null));
                mTabTitle.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, bean.isSelect()?Typeface.BOLD:Typeface.NORMAL));
            }
        }
    }

}
