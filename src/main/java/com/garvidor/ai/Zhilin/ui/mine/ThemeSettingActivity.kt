/*
 * Lets the user choose between a red and a blue theme and stores the choice in MMKV under "theme".
 * The pending choice lives in mThemeCurrent: either red control sets "0" and either blue control
 * sets "1". Only the confirm button writes the choice and closes the screen, while the left
 * title-bar action closes it without saving. On open, the title bar, confirm button and check
 * marks are styled from the stored value.
 */
package com.garvidor.ai.Zhilin.ui.mine

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.hjq.bar.TitleBar
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.util.MmkvUtil

class ThemeSettingActivity : AbsActivity() {

    private lateinit var mTitleBar: TitleBar
    private lateinit var mCheckRed: AppCompatImageView
    private lateinit var mCheckBlue: AppCompatImageView
    private lateinit var mSaveTheme: AppCompatTextView
    /**
     * Pending choice, seeded from MMKV in initView; "0" means red and "1" means blue.
     */
    private var mThemeCurrent="0"
    override fun getLayoutId(): Int {
        return R.layout.activity_theme
    }

    override fun initView() {
        mThemeCurrent=MmkvUtil.getInstance().getString("theme")
        mTitleBar = findViewById(R.id.TitleBar)
        mSaveTheme = findViewById(R.id.tv_confirm)
        mCheckRed = findViewById(R.id.iv_check_red)
        mCheckBlue = findViewById(R.id.iv_check_blue)
        // Any stored value other than "0" is styled as blue.
        val isRed = MmkvUtil.getInstance().getString("theme") == "0"
        if (isRed){
            mTitleBar.setBackgroundColor(resources.getColor(R.color.colorPrimary,null))
            mSaveTheme.setBackgroundResource(R.drawable.shape_btn_9b0d14_corners4)
            mCheckRed.setImageResource(R.drawable.icon_check_red)
            mCheckBlue.setImageResource(R.drawable.icon_check_def)
        }
        else{
            mTitleBar.setBackgroundColor(resources.getColor(R.color.colorPrimaryBlue,null))
            mSaveTheme.setBackgroundResource(R.drawable.shape_btn_2c539f_corners4)
            mCheckRed.setImageResource(R.drawable.icon_check_def)
            mCheckBlue.setImageResource(R.drawable.icon_check_blue)

        }
        // Both the check icon and its label select a theme, so each colour has two click targets.
        setOnClickListener(
            R.id.iv_check_red,
            R.id.iv_check_blue,
            R.id.tv_check_red,
            R.id.tv_check_blue,
            R.id.tv_confirm
        )
    }

    override fun initData() {

    }

    /**
     * Leaves without writing to MMKV, which discards any unconfirmed selection.
     */
    override fun onLeftClick(v: View?) {
        finish()
    }

    /**
     * Selection taps only swap the check icons and the pending value; the title bar and button
     * keep the colour they had on open.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.iv_check_red || view.id == R.id.tv_check_red) {
            mThemeCurrent="0"
            mCheckRed.setImageResource(R.drawable.icon_check_red)
            mCheckBlue.setImageResource(R.drawable.icon_check_def)
        }
        if (view.id == R.id.iv_check_blue || view.id == R.id.tv_check_blue) {
            mThemeCurrent="1"
            mCheckRed.setImageResource(R.drawable.icon_check_def)
            mCheckBlue.setImageResource(R.drawable.icon_check_blue)
        }
        //保存主题色配置
        if (view.id == R.id.tv_confirm){
            // The only place the choice is persisted; after finish, MineOutActivity's onResume
            // sees the new value and restyles itself.
            MmkvUtil.getInstance().putString("theme",mThemeCurrent)
            finish()
        }
    }
}
