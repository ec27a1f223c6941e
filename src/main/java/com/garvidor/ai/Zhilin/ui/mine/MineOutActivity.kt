/*
 * Shows the signed-in user's profile screen, with a settings list, a theme-aware header and
 * avatar, and a log-out entry. initView binds the views, registers with EventBus and wires list
 * clicks. initData then fills in the name and contact line, reads the settings list from
 * mineOutSetting.json through JsonUtil and hands it to MineSettingAdapter. The theme is a string
 * stored in MMKV under "theme": "0" picks the default drawables and any other value picks the blue
 * ones. onResume re-reads it so that a change saved by ThemeSettingActivity shows on return.
 * Log-out can start from the exit dialog or from an EventBus string event.
 */
package com.garvidor.ai.Zhilin.ui.mine

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.base.BaseDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.just.agentweb.AgentWebConfig
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean
import com.garvidor.ai.Zhilin.http.controller.IHomeContract
import com.garvidor.ai.Zhilin.http.controller.impl.HomeContractImpl
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiPushManager
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.UpdateDialog
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.adapter.MineSettingAdapter
import com.garvidor.ai.Zhilin.ui.bean.MineSettingBean
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity
import com.garvidor.ai.Zhilin.util.JsonUtil
import com.garvidor.ai.Zhilin.util.MmkvUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOutActivity : AbsActivity(), IHomeContract.IView {

    private lateinit var mAvatar: AppCompatImageView
    private lateinit var mNickname: AppCompatTextView
    private lateinit var mMobile: AppCompatTextView
    private lateinit var mTopBg: AppCompatImageView
    private lateinit var mQuiteIv: AppCompatImageView
    private lateinit var mQuiteTxt: AppCompatTextView
    private lateinit var mSettingRV: RecyclerView
    private lateinit var adapter: MineSettingAdapter
    private lateinit var mPresenter: IHomeContract.Presenter
    /**
     * Theme flag last applied to this screen; onResume compares it against MMKV to detect a
     * change.
     */
    private var currentTheme = "0"
    /**
     * The same list the adapter shows, so a click position indexes it directly; it stays empty
     * until initData parses the JSON.
     */
    private lateinit var settings: List<MineSettingBean>
    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun addPresenters() {
        super.addPresenters()
        mPresenter = HomeContractImpl()
        addToPresenters(mPresenter)
    }

    override fun initView() {
        currentTheme = MmkvUtil.getInstance().getString("theme")
        // Paired with the unregister in onDestroy; onEvent receives the log-out string only while
        // this registration holds.
        EventBus.getDefault().register(this)
        mTopBg = findViewById(R.id.bg_mine_top)
        mSettingRV = findViewById(R.id.mine_setting_rv)
        adapter = MineSettingAdapter(context)
        // Items are matched by their title text, not by position, so a retitled entry in the JSON
        // loses its action. The version title sends a server request, and the theme title opens
        // ThemeSettingActivity.
        adapter.setOnItemClickListener { _, _, position ->
                if (settings[position].title == "版本更新") {
                    mPresenter.getVersionInfo()
                }
                if (settings[position].title == "更换主题") {
                    OpenActivityManager.getInstance().openActivity(ThemeSettingActivity::class.java)
                }
            }
        settings = ArrayList()
        mSettingRV.adapter = adapter
        mQuiteTxt = findViewById(R.id.mine_menu_title)
        mQuiteTxt.text = resources.getString(R.string.quite_login)
        mQuiteIv = findViewById(R.id.mine_icon)
        mNickname = findViewById(R.id.mine_nickname)
        mMobile = findViewById(R.id.mine_mobile)
        mAvatar = findViewById(R.id.mine_avatar)

        // Applied here so the header, icon and avatar placeholder match the stored theme before
        // any user data loads; initData applies it again.
        updateTheme()
        setOnClickListener(R.id.mine_exit_app)
    }

    override fun initData() {
        mNickname.text = mDataManager.getUserInfo().user_name
        // The contact line prefers the phone number, falls back to the email, and is otherwise
        // blank; for example, an empty number with a non-empty email shows the email.
        mMobile.text = if (mDataManager.getUserInfo().user_number.isNotEmpty()) mDataManager.getUserInfo().user_number else if (mDataManager.getUserInfo().user_email.isNotEmpty()) mDataManager.getUserInfo().user_email else ""
        mNickname.visibility =
            if (mDataManager.getUserInfo().user_name.isNotEmpty()) View.VISIBLE else View.GONE
        // Hidden only when both number and email are empty, which matches the fallback above.
        mMobile.visibility =
            if (mDataManager.getUserInfo().user_number.isNotEmpty() || mDataManager.getUserInfo()
                    .user_email.isNotEmpty()
            ) View.VISIBLE else View.GONE
        updateTheme()
        val json: String = JsonUtil.getJson(context, "mineOutSetting.json")
        // TypeToken keeps the List element type at runtime, so Gson builds MineSettingBean objects
        // instead of generic maps.
        settings = Gson().fromJson(json, object : TypeToken<List<MineSettingBean?>?>() {}.type)
        adapter.setData(settings)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.mine_exit_app) {
            MessageDialog.Builder(context).setMessage(resources.getString(R.string.exit_app))
                .setConfirm("确定").setCancel("取消")
                .setListener(object : MessageDialog.OnListener {

                    // Clears the stored login state and user info, the AgentWeb disk cache and the
                    // push alias. It then opens the login screen and passes that class to
                    // finishAllActivities.
                    public override fun onConfirm(dialog: BaseDialog?) {
                        mDataManager.setLoginSuccess(null)
                        mDataManager.setUserInfo(null)
                        AgentWebConfig.clearDiskCache(context) // 清空所有 AgentWeb 硬盘缓存，包括 webview 的缓存，持久化，Cookie 的本地缓存同步数据库
                        ALiPushManager.getInstance().deleteAlias()
                        OpenActivityManager.getInstance()
                            .openActivity(LoginModeActivity::class.java)
                        ActivityManager.getInstance()
                            .finishAllActivities(LoginModeActivity::class.java)
                    }
                }).show()
        }
    }

    /**
     * Runs on the main thread because it starts an activity. Every posted String reaches this
     * method, but only the log-out text triggers anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (event == "退出登录") {
            mDataManager.setLoginSuccess(null)
            mDataManager.setUserInfo(null)
            AgentWebConfig.clearDiskCache(this) // 清空所有 AgentWeb 硬盘缓存，包括 webview 的缓存，持久化，Cookie 的本地缓存同步数据库
            // Unlike the dialog path, this path also removes all cookies and the session cookies.
            AgentWebConfig.removeAllCookies() // 清空所有 Cookie
            AgentWebConfig.removeSessionCookies() // 移除 Session（cookie） 相关缓存
            ALiPushManager.getInstance().deleteAlias()
            OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
            ActivityManager.getInstance().finishAllActivities(LoginModeActivity::class.java)
        }
    }

    /**
     * The avatar URL is built from the user's avatar id. If the load fails, Glide shows the
     * placeholder for the current theme.
     */
    private fun updateTheme() {
        val defaultImg =
            if (currentTheme == "0") R.drawable.icon_drawer_head_def else R.drawable.icon_drawer_head_def_blue
        Glide.with(context)
            .load(
                "https://files.example/common/get_file?file_rcn=${
                    mDataManager.getUserInfo().user_avatar_rcn
                }",
            )
            .error(defaultImg)
            .into(mAvatar)
        mTopBg.setImageResource(if (currentTheme == "0") R.drawable.mine_bg_top else R.drawable.mine_bg_top_blue)
        mQuiteIv.setImageResource(if (currentTheme == "0") R.drawable.exit_icon else R.drawable.exit_icon_blue)
    }

    override fun onResume() {
        super.onResume()
        // Re-renders only when the stored theme differs, for example "0" held here and "1" saved
        // by ThemeSettingActivity; notifyDataSetChanged makes the list rebind its rows.
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")
            updateTheme()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getVersionInfoSuccess(infoBean: AndroidInfoBean?) {
        if (null != infoBean) {
            // The update dialog appears only when the server's versionCode is greater than the
            // fixed value. An equal or lower code shows the no-update toast, and a null bean shows
            // nothing.
            if (250221 < infoBean.versionCode) {
                UpdateDialog.Builder(context)
                    .setVersionName(infoBean.versionName)
                    .setForceUpdate(infoBean.isForced)
                    .setUpdateLog(infoBean.content)
                    .setDownloadUrl(infoBean.download)
                    .show()
            } else {
                toast(resources.getString(R.string.update_no_update))
            }
        }
    }
}
