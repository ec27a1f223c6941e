/*
 * Shows the signed-in user's profile page with a list of setting rows. initView binds the views,
 * wires the row clicks and registers with EventBus, and initData then fills in the name, number
 * and avatar and loads the rows from a bundled JSON asset. A "theme" value stored in MMKV picks
 * one of two drawable sets, and onResume reads it again to repaint if it has changed. Logout runs
 * from a confirm dialog or from a posted String event. The version check goes through the
 * presenter, which answers through getVersionInfoSuccess.
 */
package com.garvidor.ai.Zhilin.ui.mine

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.base.BaseDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.just.agentweb.AgentWeb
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
import com.garvidor.ai.Zhilin.mainbase.web.DialogWebChromeClient
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.adapter.MineSettingAdapter
import com.garvidor.ai.Zhilin.ui.bean.MineSettingBean
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity
import com.garvidor.ai.Zhilin.util.JsonUtil
import com.garvidor.ai.Zhilin.util.MmkvUtil
import com.tencent.mmkv.MMKV

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineActivity : AbsActivity(), IHomeContract.IView {
    private lateinit var mNickname: AppCompatTextView
    private lateinit var mMobile: AppCompatTextView
    private lateinit var mQuiteTxt: AppCompatTextView
    private lateinit var mSettingRV: RecyclerView
    private lateinit var mPresenter: IHomeContract.Presenter
    private lateinit var mTopBg: AppCompatImageView
    private lateinit var mQuiteIv: AppCompatImageView
    private lateinit var mAvatar: AppCompatImageView
    private lateinit var adapter: MineSettingAdapter
    /**
     * The click handler reads this field when a row is tapped, so it sees the list loaded in
     * initData and not the empty list set in initView.
     */
    private lateinit var settings: List<MineSettingBean>
    /**
     * mPresenter must be assigned here because the row click handler calls getVersionInfo on it.
     */
    override fun addPresenters() {
        super.addPresenters()
        mPresenter = HomeContractImpl()
        addToPresenters(mPresenter)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }
    /**
     * "0" selects the default drawables; any other stored value selects the blue variants.
     */
    private var currentTheme: String = "0"
    override fun initView() {
        // The theme is read before the views are bound so that the updateTheme call at the end of
        // this method shows matching images.
        currentTheme = MmkvUtil.getInstance().getString("theme")
        // This registration is undone in onDestroy, so onEvent only receives posts between those
        // two points.
        EventBus.getDefault().register(this)
        mTopBg = findViewById(R.id.bg_mine_top)
        mSettingRV = findViewById(R.id.mine_setting_rv)
        adapter = MineSettingAdapter(context)
        settings = ArrayList()
        // Rows are matched by their title string, not by position, so reordering the JSON keeps
        // each action; a title that matches none of the three does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (settings[position].title == "版本更新") {
                mPresenter.getVersionInfo()
            }
            if (settings[position].title == "更换主题") {
                OpenActivityManager.getInstance().openActivity(ThemeSettingActivity::class.java)
            }
            if (settings[position].title == "意见反馈") {
                val url = "https://app.example/page/site/feedback"
                // showWebViewDialog is an extension on Context, called here with the activity as
                // receiver.
                showWebViewDialog(url)
            }
        }
        mSettingRV.adapter = adapter
        mQuiteTxt = findViewById(R.id.mine_menu_title)
        mQuiteTxt.text = resources.getString(R.string.quite_login)
        mQuiteIv = findViewById<AppCompatImageView>(R.id.mine_icon)
        mNickname = findViewById<AppCompatTextView>(R.id.mine_nickname)
        mMobile = findViewById<AppCompatTextView>(R.id.mine_mobile)
        mAvatar = findViewById(R.id.mine_avatar)
        // This call needs mTopBg and mQuiteIv to be assigned above, because it sets their images.
        updateTheme()
        setOnClickListener(R.id.mine_exit_app)
    }
    override fun initData() {
        // This is the same theme test as in updateTheme: a stored theme of "1" picks the blue
        // default head, which Glide's error() shows if the avatar load fails.
        val defaultAvatar: Int = if (currentTheme == "0") {
            R.drawable.icon_drawer_head_def
        } else {
            R.drawable.icon_drawer_head_def_blue
        }

        mNickname.text = mDataManager.userInfo.user_name
        mMobile.text = mDataManager.userInfo.user_number
        // The user's avatar_rcn value is appended as the file_rcn query parameter of the fetch
        // URL.
        Glide.with(context).load(
            "https://app.example/common/get_file?file_rcn=" +
                    mDataManager.userInfo.user_avatar_rcn
        ).error(defaultAvatar).into(mAvatar)
        // Gson needs the TypeToken to keep the List element type, so the parsed rows come back as
        // MineSettingBean objects.
        val jsonData: String = JsonUtil.getJson(context,"mineSetting.json")
        val gson = Gson()
        val type = object : TypeToken<List<MineSettingBean>>() {}.type
        settings = gson.fromJson(jsonData, type)
        // The field and the adapter get the same list, so a click position indexes the row the
        // user sees.
        adapter.setData(settings)
    }
    /**
     * The dialog spans the full screen width and wraps its height; the window is checked for null
     * before it is sized.
     */
    fun Context.showWebViewDialog(url: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_webview)
        var window: Window? = dialog.window
        if (window != null) {
            window.setLayout(resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val webviewContainer = dialog.findViewById<LinearLayout>(R.id.webview_ll)
        // AgentWeb fills the webview_ll container, uses DialogWebChromeClient with this activity,
        // and starts loading the url.
        val agentWeb = AgentWeb.with(this@MineActivity)
            .setAgentWebParent(webviewContainer, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
                .setWebChromeClient(DialogWebChromeClient(this@MineActivity)).createAgentWeb().ready()
            .go(url)
        agentWeb.getAgentWebSettings().getWebSettings().setAllowContentAccess(true)
        agentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(true)
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true)
        val closeButton = dialog.findViewById<ImageButton>(R.id.btnClose)
        closeButton.setOnClickListener { dialog.dismiss() }
        // Because the dialog is cancelable, it can close through the close button, the back key or
        // an outside tap, and every one of these paths destroys the web view through this
        // listener.
        dialog.setOnDismissListener { agentWeb.webLifeCycle.onDestroy() }
        dialog.show()
    }
    /**
     * Only mine_exit_app is registered for clicks, in initView.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mine_exit_app -> {
                MessageDialog.Builder(context)
                    .setMessage(resources.getString(R.string.exit_app))
                    .setConfirm("确定")
                    .setCancel("取消")
                    .setListener(object : MessageDialog.OnListener {
                        // The steps run in order: clear the login state and user info, clear the
                        // web cache and cookies, remove the push alias, open the login screen,
                        // finish every other activity, and last write 0 to tokenExpiration in
                        // MMKV.
                        override fun onConfirm(dialog: BaseDialog) {
                            mDataManager.setLoginSuccess(null)
                            mDataManager.userInfo = null
                            AgentWebConfig.clearDiskCache(context)
                            AgentWebConfig.removeAllCookies()
                            AgentWebConfig.removeSessionCookies()
                            ALiPushManager.getInstance().deleteAlias()
                            OpenActivityManager.getInstance()
                                .openActivity(LoginModeActivity::class.java)
                            ActivityManager.getInstance()
                                .finishAllActivities(LoginModeActivity::class.java)
                            val mmkv:MMKV=MMKV.defaultMMKV()
                            mmkv.encode("tokenExpiration",0L)
                        }
                    })
                    .show()

            }
        }
    }

    /**
     * This runs on the main thread because it starts and finishes activities. A posted String
     * other than the logout text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (event == "退出登录") {
            mDataManager.setLoginSuccess(null)
            mDataManager.userInfo=null
            AgentWebConfig.clearDiskCache(context)
            AgentWebConfig.removeAllCookies()
            AgentWebConfig.removeSessionCookies()
            ALiPushManager.getInstance().deleteAlias()
            OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
            ActivityManager.getInstance().finishAllActivities(LoginModeActivity::class.java)
        }
    }

    /**
     * The background and exit icon are switched together, so they always match the current theme.
     */
    private fun updateTheme() {
        if (currentTheme == "0") {
            mTopBg.setImageResource(R.drawable.mine_bg_top)
            mQuiteIv.setImageResource(R.drawable.exit_icon)
        } else {
            mTopBg.setImageResource(R.drawable.mine_bg_top_blue)
            mQuiteIv.setImageResource(R.drawable.exit_icon_blue)
        }
    }
    override fun onResume() {
        super.onResume()
        // Everything below runs only when the stored theme differs from the one last applied.
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")
            updateTheme()
            // This repeats the default-avatar choice from initData so the fallback image follows
            // the new theme.
            val defaultAvatar: Int = if (currentTheme == "0") {
                R.drawable.icon_drawer_head_def
            } else {
                R.drawable.icon_drawer_head_def_blue
            }
            Glide.with(context).load(
                "https://app.example/common/get_file?file_rcn=" +
                        mDataManager.userInfo.user_avatar_rcn
            ).error(defaultAvatar).into(mAvatar)
            // All setting rows are rebound after the theme changes.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in initView: logout events reach this activity while it lives.
        EventBus.getDefault().unregister(this)
    }

    override fun getVersionInfoSuccess(infoBean: AndroidInfoBean?) {
        // A null infoBean does nothing, with no dialog and no toast.
        infoBean?.let {
            val currentVersionCode = 250221
            val serverVersionCode = it.versionCode

            // The update dialog appears only when the local code is strictly lower than the
            // server's. For example, a server code of 250300 shows the dialog, while 250221 or
            // lower shows the toast.
            if (currentVersionCode < serverVersionCode) {
                UpdateDialog.Builder(context)
                    .setVersionName(it.versionName)
                    .setForceUpdate(it.isForced)
                    .setUpdateLog(it.content)
                    .setDownloadUrl(it.download)
                    .show()
            } else {
                // The toast text joins a fixed version label with the "no update" string resource.
                toast("当前版本v1.7，" + resources.getString(R.string.update_no_update))
            }
        }
    }
}
