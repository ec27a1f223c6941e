/*
 * Hosts a home screen where a tag list switches one container between two WebFragments, and a head
 * image opens MineOutActivity. initView loads the tags from the homeOutTag.json asset, builds both
 * fragments once and shows the first. initData then asks the presenter for version info. As
 * IHomeContract.IView the activity receives presenter results: a higher version code opens
 * UpdateDialog, and calendar data is written into the device calendar once read and write
 * permission is held. Each onResume reapplies a changed theme from MMKV and logs the user out when
 * the stored token time is too old.
 */
package com.garvidor.ai.Zhilin.ui

import android.Manifest
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.just.agentweb.AgentWebConfig
import com.kyle.calendarprovider.calendar.CalendarEvent
import com.kyle.calendarprovider.calendar.CalendarProviderManager
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean
import com.garvidor.ai.Zhilin.http.controller.IHomeContract
import com.garvidor.ai.Zhilin.http.controller.impl.HomeContractImpl
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.UpdateDialog
import com.garvidor.ai.Zhilin.mainbase.web.WebFragment
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.adapter.HomeTagAdapter
import com.garvidor.ai.Zhilin.ui.bean.CalendarItem
import com.garvidor.ai.Zhilin.ui.bean.HomeTagBean
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity
import com.garvidor.ai.Zhilin.ui.mine.MineOutActivity
import com.garvidor.ai.Zhilin.util.JsonUtil
import com.garvidor.ai.Zhilin.util.MmkvUtil
import com.garvidor.ai.Zhilin.util.SpaceItemDecoration
import com.garvidor.ai.Zhilin.util.TimeUtil
import com.tencent.mmkv.MMKV

class MainOutActivity : AbsActivity(),IHomeContract.IView {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private var mExitTime : Long = 0

    private var isOpen = true

    /**头像*/
    private lateinit var mHeadIv: AppCompatImageView
    /**首页标签*/
    private lateinit var mHomeTagRv: RecyclerView

    /**
     * Parsed from the asset JSON in initView; each bean's isSelect flag drives the highlighted
     * tag.
     */
    private lateinit var mHomeTagBeans: List<HomeTagBean>
    private lateinit var mTagAdapter: HomeTagAdapter

    private lateinit var mHomeContract: IHomeContract.Presenter

    private lateinit var fragmentManager: FragmentManager
    /**
     * Both WebFragments are created once in initView and reused on every tag switch, so each keeps
     * its own instance.
     */
    private lateinit var mHistoryDialogueFragment: WebFragment
    private lateinit var mScheduleFragment: WebFragment

    private var mCurrentFragment: Fragment? = null

    private var currentTheme = "0"//当前主题(0默认|1蓝色)

    override fun getLayoutId(): Int {
        return R.layout.activity_main_out
    }

    override fun addPresenters() {
        // The presenter is registered through addToPresenters and kept here for the getVersionInfo
        // and getCalendar calls.
        mHomeContract = HomeContractImpl().also { addToPresenters(it) }
    }

    /**
     * Reads mTagAdapter and mHeadIv, so initView must already have run; the lateinit fields would
     * throw otherwise.
     */
    override fun onResume() {
        super.onResume()

        //更新主题
        if (currentTheme != MmkvUtil.getInstance().getString("theme")) {
            currentTheme = MmkvUtil.getInstance().getString("theme")!!
            updateTheme()
            mTagAdapter.notifyDataSetChanged()
        }

        //检测token是否过期
        var currentTimeMs = System.currentTimeMillis()
        // MMKV decodeLong returns 0 for a missing key, so with no stored time the difference is
        // the whole current time and the user is logged out.
        var tokenExpiration =  MMKV.defaultMMKV().decodeLong("tokenExpiration")
        var expire =  MMKV.defaultMMKV().decodeLong("expire")
        // Expire is in seconds, which is why it is multiplied by 1000 before being compared with
        // milliseconds. With no stored value, 604800 gives a limit of 604,800,000 ms.
        if (expire == 0L) {
            expire = 604800L
        }
        if(currentTimeMs - tokenExpiration > expire * 1000){
            toast("登录已过期，请重新登录")
            mDataManager.setLoginSuccess(null)
            mDataManager.setUserInfo(null)

            // Clearing the web cache and cookies keeps the WebFragments from reusing the old
            // session after the next login.
            AgentWebConfig.clearDiskCache(context)
            AgentWebConfig.removeAllCookies()
            AgentWebConfig.removeSessionCookies()

            // The login screen is opened before the activity stack is cleared, with
            // LoginModeActivity passed to finishAllActivities.
            OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
            ActivityManager.getInstance().finishAllActivities(LoginModeActivity::class.java)
        }

    }

    override fun initView() {
        currentTheme = MmkvUtil.getInstance().getString("theme")

        fragmentManager = supportFragmentManager
        mHeadIv = findViewById(R.id.layout_mine_head)
        mHomeTagRv = findViewById(R.id.home_tab)
        mTagAdapter = HomeTagAdapter(context)
        // The old tag must be cleared using the adapter's stored index before setmIndex overwrites
        // it. Otherwise two tags would stay selected.
        mTagAdapter.setOnItemClickListener { _, _, position ->
            //取消上一个选中
            mHomeTagBeans[mTagAdapter.getmIndex()].isSelect = false
            //选中当前
            mTagAdapter.setmIndex(position)
            mHomeTagBeans[position].isSelect = true
            mTagAdapter.notifyDataSetChanged()
            //跳转fragment
            if(position == 0){
                displaySelectedFragment(mHistoryDialogueFragment)
            }
            // Only the schedule tag triggers a calendar fetch, and the result comes back through
            // getCalendarSuccess.
            if(position == 1){
                displaySelectedFragment(mScheduleFragment)
                mHomeContract.getCalendar()
            }
        }
        val json = JsonUtil.getJson(context, "homeOutTag.json")
        val token: TypeToken<List<HomeTagBean>> = object : TypeToken<List<HomeTagBean>>() {}
        // The TypeToken keeps the generic List<HomeTagBean> type, which Gson needs to build
        // HomeTagBean items.
        mHomeTagBeans = Gson().fromJson(json, token.type)
        mTagAdapter.setData(mHomeTagBeans)
        mHomeTagRv.addItemDecoration(SpaceItemDecoration(20))
        mHomeTagRv.adapter = mTagAdapter

        mHistoryDialogueFragment = WebFragment.newInstance("学生生涯发展助手", "https://portal.example/outsideValidate")
        mScheduleFragment = WebFragment.newInstance("日程", "https://assist.example/portal/school/frontend/login?from=xiaowai")

        displaySelectedFragment(mHistoryDialogueFragment)

        updateTheme()

        setOnClickListener(R.id.layout_mine_head)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first goes back in the shown page's own history. A page with no history left lets
        // the exit logic run.
        if (keyCode == KeyEvent.KEYCODE_BACK && (supportFragmentManager.findFragmentById(R.id.container) as? WebFragment)?.isTop() == false) {
            return true
        }

        // A second back press within 2000 ms closes the activity. For example, presses at t and
        // t+1500 finish it, while a press at t+2500 restarts the timer and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(System.currentTimeMillis() - mExitTime < 2000){
                finish()
            }else{
                mExitTime = System.currentTimeMillis()
                toast("再点一次退出")
            }
            // Back is always consumed here, so the fragment back stack is never popped by the back
            // key.
            return true
        }

        return super.onKeyDown(keyCode, event)

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_mine_head -> {
                OpenActivityManager.getInstance().openActivity(MineOutActivity::class.java)
            }
        }
    }

    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }


    override fun initData() {
        mHomeContract.getVersionInfo()
        Log.i("TAG", "initData: "+getAndroidId(this))
    }

    private fun updateTheme() {
        if (currentTheme == "0") {
            mHeadIv.setImageResource(R.drawable.icon_drawer_head_def)
        } else {
            mHeadIv.setImageResource(R.drawable.icon_drawer_head_def_blue)
        }
    }

    /**
     * Replace shows only the chosen fragment in the container. Each switch also pushes a
     * back-stack entry.
     */
    private fun displaySelectedFragment(selectedFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, selectedFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun getVersionInfoSuccess(infoBean: AndroidInfoBean?) {
        if (infoBean != null) {
            // The dialog appears only when the server's versionCode is strictly greater than
            // 250221; equal or lower codes show nothing.
            if (250221 < infoBean.versionCode) {
                UpdateDialog.Builder(context)
                    .setVersionName(infoBean.versionName)
                    .setForceUpdate(infoBean.isForced)
                    .setUpdateLog(infoBean.content)
                    .setDownloadUrl(infoBean.download)
                    .show()
            }
        }
    }

    override fun getCalendarSuccess(data: Map<String, List<CalendarItem>>) {
        // An empty map does nothing. Both READ_CALENDAR and WRITE_CALENDAR must be held before
        // anything is written.
        if(data.isNotEmpty()){
            val permissions: MutableList<String> = ArrayList()
            permissions.add(Manifest.permission.READ_CALENDAR)
            permissions.add(Manifest.permission.WRITE_CALENDAR)

            if(XXPermissions.isGranted(this, permissions)){
                // When permission is already held, all events of the app's calendar account are
                // removed first and then every non-null item from every group is added. The map
                // keys are ignored.
                deleteCalendarEvent()
                for ((key, value) in data) {
                    for(item in value){
                        if (item != null) {
                            addCalendarEvent(item)
                        }
                    }
                }
            }else{
                XXPermissions.with(this)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        // Events are added only when all requested permissions were granted. A
                        // partial grant adds nothing.
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                for ((key, value) in data) {
                                    for(item in value){
                                        addCalendarEvent(item)
                                    }
                                }
                            }
                        }
                    })
            }


        }
    }

    fun addCalendarEvent(item: CalendarItem){
        // Start and end strings are parsed with the "yyyy-MM-dd HH:mm" pattern, so values in
        // another format depend on how TimeUtil handles them.
        val calendarEvent = CalendarEvent(
            item.title,
            item.calendar_name,
            item.calendar_name,
            TimeUtil.convertDateToTimestamp(item.start, "yyyy-MM-dd HH:mm"),
            TimeUtil.convertDateToTimestamp(item.end, "yyyy-MM-dd HH:mm"),
            0,
            null
        )
        // Each event gets an alarm, is not all-day, and has an advance time of 0.
        calendarEvent.setHasAlarm(1)
        calendarEvent.setAllDay(0)
        calendarEvent.setAdvanceTime(0)

        CalendarProviderManager.addCalendarEvent(this@MainOutActivity, calendarEvent)
    }

    private fun deleteCalendarEvent(){
        // Looks up the account calendar ID and deletes each event queried for it by its own id.
        val mCalendarID = CalendarProviderManager.obtainCalendarAccountID(baseContext)
        val accountEvents = CalendarProviderManager.queryAccountEvent(baseContext, mCalendarID)
        accountEvents!!.forEach {
            //删除一条日历事件
            CalendarProviderManager.deleteCalendarEvent(baseContext, it.id)
        }
    }

}
