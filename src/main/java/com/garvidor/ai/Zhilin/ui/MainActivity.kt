/*
 * Runs the home screen: a strip of tags read from a bundled JSON asset swaps four reused fragments
 * into one container, and a side drawer shows paged chat history with delete and clear actions.
 * Requests go out through the IHomeContract presenter made in addPresenters, and results return
 * through the IView callbacks, which update the shared history list and the page counter. initView
 * sets up the lateinit views, adapters and fragments that those callbacks touch, so the callbacks
 * assume it has already run. onResume also checks a login lifetime kept in MMKV and sends the user
 * to login once it has passed. String events from EventBus switch tabs, and the calendar tab
 * copies server schedule items into the device calendar.
 */
package com.garvidor.ai.Zhilin.ui

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.base.BaseDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.kyle.calendarprovider.calendar.CalendarEvent
import com.kyle.calendarprovider.calendar.CalendarProviderManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean
import com.garvidor.ai.Zhilin.http.controller.IHomeContract
import com.garvidor.ai.Zhilin.http.controller.impl.HomeContractImpl
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiPushManager
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.UpdateDialog
import com.garvidor.ai.Zhilin.mainbase.web.DialogWebChromeClient
import com.garvidor.ai.Zhilin.mainbase.web.WebAssistantActivity
import com.garvidor.ai.Zhilin.mainbase.web.WebFragment
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.adapter.HistoryDialogueAdapter
import com.garvidor.ai.Zhilin.ui.adapter.HomeTagAdapter
import com.garvidor.ai.Zhilin.ui.bean.AssistantBean
import com.garvidor.ai.Zhilin.ui.bean.CalendarItem
import com.garvidor.ai.Zhilin.ui.bean.HistoryDialogueBean
import com.garvidor.ai.Zhilin.ui.bean.HomeTagBean
import com.garvidor.ai.Zhilin.ui.home.AssistantFragment
import com.garvidor.ai.Zhilin.ui.home.PlugFragment
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity
import com.garvidor.ai.Zhilin.ui.mine.MineActivity
import com.garvidor.ai.Zhilin.util.JsonUtil
import com.garvidor.ai.Zhilin.util.MmkvUtil
import com.garvidor.ai.Zhilin.util.SpaceItemDecoration
import com.garvidor.ai.Zhilin.util.TimeUtil
import com.tencent.mmkv.MMKV

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IHomeContract.IView so the presenter can hand request results and errors back to this
 * screen.
 */
class MainActivity : AbsActivity(), IHomeContract.IView {

    private val TAG = "MainActivity"

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerHead: AppCompatImageView
    private lateinit var drawerContent: LinearLayout
    /**
     * Pull-to-refresh and load-more wrapper around the history list; both gestures call
     * getAssistantHistory, and getAssistantHistorySuccess or onError ends them.
     */
    private lateinit var mDrawerRefresh: SmartRefreshLayout

    private lateinit var mHomeTagRv: RecyclerView
    private lateinit var mTagAdapter: HomeTagAdapter

    // 对话框历史记录
    private lateinit var mHistoryDialogueRv: RecyclerView
    private lateinit var mHistoryDialogueAdapter: HistoryDialogueAdapter
    /**
     * The one list object given to the history adapter in initView, so edits made here show up
     * after notifyDataSetChanged; click positions index into it.
     */
    private val mHistoryDialogueBeans = mutableListOf<HistoryDialogueBean>()
    private lateinit var mHistoryClearTv: AppCompatTextView

    // 历史对话
    private lateinit var mHistoryDialogueFragment: WebFragment
    // 小智助理
    private lateinit var mAssistantFragment: AssistantFragment
    // 小智插件
    private lateinit var mPlugFragment: PlugFragment
    // 日历
    private lateinit var mScheduleFragment: WebFragment

    /**
     * Parsed tag entries whose isSelect flags are kept in step with the adapter's selected index,
     * so exactly one tag is marked.
     */
    private lateinit var mHomeTagBeans: List<HomeTagBean>

    private lateinit var mRootFl: FrameLayout

    /**
     * Compared with the default assistant URL in getAssistantDefaultSuccess; a match skips
     * reloading the home page.
     */
    private var mHistoryDialogueUrl: String? = ""

    private lateinit var mHomeContract: IHomeContract.Presenter
    /**
     * Time of the last unhandled back press, used by onKeyDown for the press-twice-to-exit check.
     */
    private var mExitTime: Long = 0
    var kv: MMKV = MMKV.defaultMMKV()
    /**
     * Current history page, starting at 1; refresh and setAssistantParam reset it and load-more
     * increments it. getAssistantHistorySuccess reads it to choose between replacing and
     * appending.
     */
    var page = 1
    val pageSize = 10

    /**
     * True until the first history page arrives; while it is still true onResume does not add its
     * own history request.
     */
    private var isOpen = true

    private var HistoryDialogueUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_main_layout
    }

    override fun addPresenters() {
        mHomeContract = HomeContractImpl()
        addToPresenters(mHomeContract)
    }

    /**
     * Registers with EventBus first, which pairs with the unregister in onDestroy. currentTheme
     * must be read before updateTheme runs at the end.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        currentTheme=MmkvUtil.getInstance().getString("theme")
        mRootFl = findViewById(R.id.root_parent)
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerContent = findViewById(R.id.layout_drawer_content)
        drawerHead = findViewById(R.id.layout_drawer_mine_head)
        mDrawerRefresh = findViewById(R.id.layout_drawer_refresh)
        mDrawerRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: once page 1 has loaded, a load-more gesture makes page 2, and those
                // items are appended after the first ten.
                page++
                mHomeContract.getAssistantHistory(page, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the success callback clear the list before it adds
                // the new items.
                page = 1
                mHomeContract.getAssistantHistory(page, pageSize)
            }
        })

        mHomeTagRv = findViewById(R.id.home_tab)
        mTagAdapter = HomeTagAdapter(getContext())
        // A tag tap goes through showCurrentPage, which moves the selection flag and swaps the
        // fragment.
        mTagAdapter.setOnItemClickListener { mAdapter, itemView, position ->
            showCurrentPage(position)
        }

        // The order of entries in the asset sets the tab positions 0 to 3 that showCurrentPage
        // maps to fragments. The TypeToken is needed because the generic List type is erased at
        // runtime.
        val jsonData = JsonUtil.getJson(getContext(), "homeTag.json")
        val homeTag: List<HomeTagBean> = Gson().fromJson(jsonData,
            object : TypeToken<List<HomeTagBean>>() {}.type
        )
        mHomeTagBeans = homeTag
        mTagAdapter.setData(mHomeTagBeans)
        mHomeTagRv.addItemDecoration(SpaceItemDecoration(20))
        mHomeTagRv.adapter = mTagAdapter

        mHistoryDialogueRv = findViewById(R.id.layout_drawer_rv)
        mHistoryClearTv = findViewById(R.id.layout_drawer_history_clear_tv)
        mHistoryDialogueAdapter = HistoryDialogueAdapter(getContext())
        // Builds a ModuleBean from the tapped row's ai_compose and opens it in
        // WebAssistantActivity; each row is expected to carry ai_compose, and one without it
        // throws here.
        mHistoryDialogueAdapter.setOnItemClickListener { adapter, itemView, position ->
            val bean = ModuleBean(
                mHistoryDialogueBeans[position].ai_compose!!.name,
                mHistoryDialogueBeans[position].ai_compose!!.url
            )
            bean.setIcon(mHistoryDialogueBeans[position].ai_compose!!.logo)
            bean.setDsc(mHistoryDialogueBeans[position].ai_compose!!.desc)
            WebAssistantActivity.start(this, bean)
        }
        mHistoryDialogueAdapter.setOnItemLongClickListener { adapter, itemView, position ->
            Log.i(TAG, "---OnLongClickPosition===${position}")
            // Opens a confirmation for just that row; the row leaves the list only after the
            // server confirms the delete.
            showHistoryDeleteDialog(position)
            true
        }
        mHistoryClearTv.setOnClickListener { v: View? ->
            Log.i(TAG, "---清空历史记录===${mHistoryDialogueBeans.size}")
            // The clear-all confirmation is offered only when at least one history row is shown.
            if (mHistoryDialogueBeans.size > 0) {
                showHistoryClearDialog()
            }
        }
        mHistoryDialogueAdapter.setData(mHistoryDialogueBeans)
        mHistoryDialogueRv.adapter = mHistoryDialogueAdapter

        mHistoryDialogueUrl = MMKV.defaultMMKV().decodeString("assistantUrl", "")
        if (TextUtils.isEmpty(mHistoryDialogueUrl)) {
            mHistoryDialogueUrl = ""
        }
        mHistoryDialogueUrl =
            "https://portal.example/page/site/m_home"
        // The four fragments are created once and reused; displaySelectedFragment puts the same
        // instances back into the container each time.
        mHistoryDialogueFragment = WebFragment.newInstance(
            "", "https://portal.example/page/site/m_home"
        )
        mAssistantFragment = AssistantFragment()
        mPlugFragment = PlugFragment()
        mScheduleFragment = WebFragment.newInstance(
            "日程", "https://portal.example/portal/sdu/frontend/login?from=xiaonei"
        )
        // The home web page is shown first, matching tag position 0.
        displaySelectedFragment(mHistoryDialogueFragment)

        // checkNotification can show up to two separate prompts, one for app notifications and one
        // for the message channel.
        checkNotification()
        //集成
        ALiPushManager.getInstance().init(application)
            .initPush()
        updateTheme()
        // Routes taps on these views to onClick.
        setOnClickListener(
            R.id.home_menu_left,
            R.id.layout_drawer_close,
            R.id.layout_drawer_mine_head,
            R.id.layout_drawer_mine_info,
            R.id.layout_drawer_mine_suggest
        )
    }

    /**
     * The row is looked up by position when the user confirms, and the delete request uses its
     * sess_id; deleteHistoryItemSuccess then removes rows by that id, not by position.
     */
    private fun showHistoryDeleteDialog(position: Int) {
        MessageDialog.Builder(this).setMessage(resources.getString(R.string.hint_remove_current_history))
            .setConfirm("删除")
            .setCancel("取消")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    val bean = mHistoryDialogueAdapter.getData()?.get(position)
                    if (bean != null) {
                        Log.i(TAG, "---sessionId===${bean.sess_id}")
                        mHomeContract.deleteHistoryItem(bean.sess_id)
                    }
                }

            })
            .show()
    }

    /**
     * Asks the server to delete all history; the local list is cleared only in
     * deleteHistoryAllSuccess.
     */
    private fun showHistoryClearDialog() {
        MessageDialog.Builder(this).setMessage(resources.getString(R.string.hint_remove_all_history))
            .setConfirm("清空")
            .setCancel("取消")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    mHomeContract.deleteHistoryAll()
                }

            })
            .show()
    }

    /**
     * The menu and close buttons both toggle the drawer. The avatar and profile entries toggle it,
     * which closes it because it is open, and then open MineActivity. The suggestion entry opens
     * the feedback page in a web dialog.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.home_menu_left) {
            setDrawerVisible()
        }
        if (view.id == R.id.layout_drawer_close) {
            setDrawerVisible()
        }
        if (view.id == R.id.layout_drawer_mine_head || view.id == R.id.layout_drawer_mine_info) {
            setDrawerVisible()
            OpenActivityManager.getInstance().openActivity(MineActivity::class.java)
        }
        if (view.id == R.id.layout_drawer_mine_suggest) {
            showWebViewDialog("https://portal.example/page/site/feedback")
        }
    }

    /**
     * Shows a web page in a dialog as wide as the screen with wrapping height. AgentWeb is tied to
     * the activity through this@MainActivity, not to the receiver Context.
     */
    fun Context.showWebViewDialog(url: String) {
        val dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setContentView(R.layout.dialog_webview)
            window?.setLayout(
                resources.displayMetrics.widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val webviewContainer = dialog.findViewById<LinearLayout>(R.id.webview_ll)
        val mAgentWeb: AgentWeb =
            AgentWeb.with(this@MainActivity).setAgentWebParent(
                webviewContainer,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            ).useDefaultIndicator().setWebChromeClient(DialogWebChromeClient(this@MainActivity))
                .createAgentWeb().ready().go("${url}")
        mAgentWeb.agentWebSettings.webSettings.allowContentAccess = true
        mAgentWeb.agentWebSettings.webSettings.allowFileAccess = true
        mAgentWeb.agentWebSettings.webSettings.javaScriptEnabled = true
        dialog.findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            dialog.dismiss()
        }
        // The dialog is cancelable, so the close button, back and an outside tap all end here and
        // destroy the web view's lifecycle with it.
        dialog.setOnDismissListener { mAgentWeb.webLifeCycle.onDestroy() }
        dialog.show()
    }

    /**
     * Starts three requests: page 1 of the history, the default assistant and the version check.
     */
    override fun initData() {
        setAssistantParam()
        // The loading dialog opened here is hidden in getAssistantDefaultSuccess, or in onError.
        showDialog(true)
        mHomeContract.getAssistantDefault()
        mHomeContract.getVersionInfo()
    }

    /**
     * 切换Fragment
     * @param position 新tab位置
     */
    private fun showCurrentPage(position: Int) {
        // Clears the old tag's flag before moving the index, so one tag stays selected. Example:
        // moving from tab 0 to tab 3 clears entry 0, sets index 3 and marks entry 3.
        mHomeTagBeans[mTagAdapter.getmIndex()].isSelect = false
        mTagAdapter.setmIndex(position)
        mHomeTagBeans[position].isSelect = true
        mTagAdapter.notifyDataSetChanged()

        // 按tab位置切换页面
        if (position == 0) {
            displaySelectedFragment(mHistoryDialogueFragment)
            if (TextUtils.isEmpty(HistoryDialogueUrl)) {
                mHomeContract.getAssistantDefault()
            }
        }
        if (position == 1) {
            displaySelectedFragment(mAssistantFragment)
        }
        if (position == 2) {
            displaySelectedFragment(mPlugFragment)
        }
        if (position == 3) {
            displaySelectedFragment(mScheduleFragment)
            // Each visit to the calendar tab fetches the schedule again; getCalendarSuccess then
            // writes it to the device calendar.
            mHomeContract.getCalendar()
        }
    }

    /**
     * Toggles the drawer; the history is reloaded only on the opening branch.
     */
    private fun setDrawerVisible() {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawers()
        } else {
            drawerLayout.openDrawer(drawerContent)
            // Opening the drawer, but not closing it, reloads the history from page 1.
            setAssistantParam()
            //网络请求会话列表接口
        }
    }

    //打开聊天助手页面
    private fun openAssistantWeb(title: String, url: String) {
        // Reloads the home web fragment with the given title, then moves the tag selection to
        // position 0 the same way showCurrentPage does.
        mHistoryDialogueFragment.refreshData(
            title, "https://portal.example/page/site/m_home"
        )
        mHomeTagBeans[mTagAdapter.getmIndex()].isSelect = false
        mTagAdapter.setmIndex(0)
        mHomeTagBeans[0].isSelect = true
        mTagAdapter.notifyDataSetChanged()
        displaySelectedFragment(mHistoryDialogueFragment)
    }

    /**
     * Replaces the container's content with the given fragment and records the change on the back
     * stack under no name.
     */
    private fun displaySelectedFragment(selectedFragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, selectedFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun deleteHistoryItemSuccess(sessionId: String?) {
        // Removes every row whose sess_id matches, so duplicate ids all go, and nothing changes if
        // the list was reloaded and the row is gone.
        mHistoryDialogueBeans.removeIf { t -> t.sess_id == sessionId }
        mHistoryDialogueAdapter.notifyDataSetChanged()
    }

    override fun deleteHistoryAllSuccess() {
        Log.i(TAG, "---deleteHistoryAllSuccess===")
        mHistoryDialogueBeans.clear()
        mHistoryDialogueAdapter.notifyDataSetChanged()
        toast("已清空所有对话历史记录")
    }

    /**
     * Ends both the refresh and the load-more state, whichever one started the request. Example:
     * page 1 returning 10 items leaves 10 rows, and page 2 returning 4 makes 14; an empty page 1
     * empties the list.
     */
    override fun getAssistantHistorySuccess(data: List<HistoryDialogueBean>) {
        Log.e(TAG, "getAssistantHistorySuccess: $data")
        // From now on onResume reloads the history each time the screen returns.
        isOpen = false
        mDrawerRefresh.finishRefresh()
        mDrawerRefresh.finishLoadMore()
        if (page == 1) {
            mHistoryDialogueBeans.clear()
        }
        mHistoryDialogueBeans.addAll(data)
        mHistoryDialogueAdapter.notifyDataSetChanged()
    }

    /**
     * The page counter is left as it is, so a later load-more asks for the next page again.
     */
    override fun onError(errorMessage: String?) {
        // A failed request ends the loading dialog that initData opened.
        hideDialog()
        mDrawerRefresh.finishRefresh()
        mDrawerRefresh.finishLoadMore()
    }

    /**
     * Resets paging and asks for page 1; initData, the drawer opening and onResume all go through
     * this.
     */
    private fun setAssistantParam() {
        Log.e("getAssistantHistorySuccess", "setAssistantParam:")
        page = 1
        mHomeContract.getAssistantHistory(page, pageSize)
    }

    /**
     * Passes the presenter's request-end signal on to the assistant fragment.
     */
    override fun onRequestEnd() {
        mAssistantFragment.onRequestEnd()
    }

    /**
     * "0" selects the default background and avatar placeholder, and any other stored value
     * selects the blue set; initView and onResume overwrite it from MmkvUtil.
     */
    private var currentTheme = "0"

    override fun onResume() {
        super.onResume()
        // Reapplies the theme only when the stored value changed while the screen was away, then
        // redraws the tags so they pick it up.
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")
            updateTheme()
            mTagAdapter.notifyDataSetChanged()
        }
        // This re-requests the history from page 1.
        if (!isOpen) {
            setAssistantParam()
        }
        //登录时长
        var currentTimeMillis = System.currentTimeMillis()
        // tokenExpiration is compared with currentTimeMillis as a millisecond timestamp, and
        // expire is in seconds, defaulting to 604800 (seven days) when it is 0. Example: 604800 ×
        // 1000 = 604,800,000 ms, so a timestamp from eight days ago counts as expired. A missing
        // tokenExpiration reads as 0, which also counts as expired.
        var tokenExpiration = MMKV.defaultMMKV().decodeLong("tokenExpiration")
        var expire = MMKV.defaultMMKV().decodeLong("expire")
        if (expire == 0L) {
            expire = 24 * 60 * 60 * 7L
        }
        if (currentTimeMillis - tokenExpiration >= expire * 1000) {
            toast("登录已过期，请重新登录")
            // Clears the stored login and user info, the web cache and cookies, opens the login
            // screen and finishes every other activity.
            mDataManager.setLoginSuccess(null)
            mDataManager.setUserInfo(null)
            AgentWebConfig.clearDiskCache(getContext())
            AgentWebConfig.removeAllCookies()
            AgentWebConfig.removeSessionCookies()
            OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
            ActivityManager.getInstance().finishAllActivities(LoginModeActivity::class.java)
        }
    }

    /**
     * Picks the background and fallback avatar from currentTheme, then loads the user's avatar
     * with Glide using user_avatar_rcn and shows the fallback if the load fails.
     */
    private fun updateTheme() {
        mRootFl.setBackgroundResource(if (currentTheme == "0") R.drawable.home_bg else R.drawable.home_bg_blue)
        val placeholderImage =
            if (currentTheme == "0") R.drawable.icon_drawer_head_def else R.drawable.icon_drawer_head_def_blue
        val setRSBuilder =
            Glide.with(this).load("https://portal.example/common/get_file?file_rcn=${mDataManager.userInfo.user_avatar_rcn}")
                .error(placeholderImage)
        setRSBuilder.into(drawerHead)
    }

    override fun getAssistantDefaultSuccess(data: AssistantBean?) {
        hideDialog()
        // A null result only ends the loading dialog. Otherwise the URL is saved under
        // "assistantUrl" and the home tab is reloaded, unless it matches mHistoryDialogueUrl.
        if (data != null) {
            if (mHistoryDialogueUrl == data.url) {
                return
            }
            MMKV.defaultMMKV().encode("assistantUrl", data.url)
            openAssistantWeb(data.name, data.url)
        }
    }

    /**
     * Consumes every back press. Example: two presses 1500 ms apart finish the activity, but
     * presses 2500 ms apart count as a new first press and show the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime < 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                toast("再点一次退出")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs two independent checks: whether the app may post notifications at all, and whether the
     * "muc_id" channel, if it exists, is set to high importance. Declining either prompt stores 1
     * under "Notification" in kv.
     */
    private fun checkNotification() {
        val notificationManager = NotificationManagerCompat.from(this)
        val isEnabled = notificationManager.areNotificationsEnabled()
        if (!isEnabled) {
            // 提示用户前往设置里面打开
            AlertDialog.Builder(this).setTitle("温馨提示").setMessage("检测到您没有打开通知权限，此权限用于接收系统通知及聊天消息，是否去打开？")
                .setPositiveButton("确定") { _, _ ->
                    startSettingPage()
                }.setNegativeButton("取消") { _, _ ->
                    kv.encode("Notification", 1)
                }.create().show()
        }
        // 检查消息通道的重要性是否为高
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = manager.getNotificationChannel("muc_id")
        if (notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_HIGH) {
            AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage("检测到您没有打开消息弹窗权限，此权限用于状态栏显示消息，是否去打开？")
                .setPositiveButton("确定") { _, _ ->
                    if (mDataManager.userInfo.account.equals("10000000000")) {
                        kv.encode("Notification", 1)
                    }
                    // Opens the system settings page for that single channel so the user can raise
                    // its importance.
                    val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.id)
                    startActivity(intent)
                }
                .setNegativeButton("取消") { _, _ ->
                    kv.encode("Notification", 1)
                }.create().show()
        }
    }

    /**
     * Opens this package's app details page in system settings; NEW_TASK starts it as a separate
     * task.
     */
    private fun startSettingPage() {
        if (mDataManager.userInfo.account.equals("10000000000")) {
            kv.encode("Notification", 1)
        }
        var intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    /**
     * An empty map does nothing, so events already in the device calendar stay. With both calendar
     * permissions already granted, all events in the calendar account are deleted first and then
     * each non-null item is added, so the device calendar mirrors the response. Otherwise the
     * permissions are requested, and the items are added once all are granted.
     */
    override fun getCalendarSuccess(data: Map<String, List<CalendarItem>>) {
        if (data.isNotEmpty()) {
            val permissions = mutableListOf<String>() // 创建一个可变列表
            permissions.add(Manifest.permission.READ_CALENDAR) // 添加一个权限
            permissions.add(Manifest.permission.WRITE_CALENDAR) // 添加一个权限
            if (XXPermissions.isGranted(this, permissions)) {
                deleteCalendarEvent()
                for (bean in data) {
                    for (item in bean.value) {
                        if (item != null) {
                            addCalendarEvent(item)
                        }
                    }
                }
            } else {
                XXPermissions.with(this).permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>, allGranted: Boolean
                        ) {
                            if (allGranted) {
                                for (bean in data) {
                                    for (item in bean.value) {
                                        addCalendarEvent(item)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }


    /**
     * Start and end must match the "yyyy-MM-dd HH:mm" pattern given to TimeUtil; calendar_name is
     * passed as both the second and third arguments. The all-day and reminder flags are copied
     * from the item after the event is built.
     */
    private fun addCalendarEvent(item: CalendarItem) {
        val calendarEvent = CalendarEvent(item.title,
            item.calendar_name,
            item.calendar_name,
            TimeUtil.convertDateToTimestamp(item.start, "yyyy-MM-dd HH:mm"),
            TimeUtil.convertDateToTimestamp(item.end, "yyyy-MM-dd HH:mm"),
            0,
            null
        )
        calendarEvent.allDay = item.allday
        calendarEvent.hasAlarm = item.is_remind
        CalendarProviderManager.addCalendarEvent(this, calendarEvent)
    }

    /**
     * Looks up the calendar account ID through CalendarProviderManager and deletes each event
     * stored under it; the null assertion throws if the query returns null.
     */
    private fun deleteCalendarEvent() {
        val accountEventList = CalendarProviderManager.queryAccountEvent(
            baseContext, CalendarProviderManager.obtainCalendarAccountID(baseContext)
        )
        for (event in accountEventList!!) {
            CalendarProviderManager.deleteCalendarEvent(baseContext, event.id)
        }
    }

    /**
     * Returns the adapter's selected tag position, which showCurrentPage and openAssistantWeb keep
     * in step with the shown fragment.
     */
    fun getCurrentFragmentIndex(): Int {
        return mTagAdapter.getmIndex()
    }

    override fun getVersionInfoSuccess(infoBean: AndroidInfoBean?) {
        if (infoBean != null) {
            // The update dialog shows only when the server's versionCode is greater than this
            // fixed number; the forced flag, log and download link are passed through unchanged.
            if (250221 < infoBean.versionCode) UpdateDialog.Builder(getContext())
                .setVersionName(infoBean.versionName).setForceUpdate(infoBean.isForced)
                .setUpdateLog(infoBean.content).setDownloadUrl(infoBean.download).show()
        }
    }

    /**
     * Delivered on the main thread, so it may change fragments directly. "showTab1" and "showTab2"
     * select positions 1 and 2, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if (event == "showTab1") {
            showCurrentPage(1)
        } else if (event == "showTab2") {
            showCurrentPage(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops holding this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }


}
