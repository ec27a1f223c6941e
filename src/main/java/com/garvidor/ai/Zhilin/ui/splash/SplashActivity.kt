/*
 * Sets the splash background from the stored theme, then routes onward and finishes. A logged-in
 * user is sent either to a page named by push extras or to a main screen chosen by identity.
 * Anyone else goes to the login mode screen, after two seconds on first launch. It then stores a
 * device id and starts notifications and push.
 */
package com.garvidor.ai.Zhilin.ui.splash

import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import com.garvidor.ai.Zhilin.R
import com.garvidor.ai.Zhilin.app.AbsActivity
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiNotificationManager
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiPushManager
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean
import com.garvidor.ai.Zhilin.mainbase.ui.util.SpUtils
import com.garvidor.ai.Zhilin.manager.OpenActivityManager
import com.garvidor.ai.Zhilin.ui.MainActivity
import com.garvidor.ai.Zhilin.ui.MainOutActivity
import com.garvidor.ai.Zhilin.ui.login.LoginModeActivity
import com.garvidor.ai.Zhilin.util.MmkvUtil
import com.garvidor.ai.Zhilin.util.themeStr
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AbsActivity() {
    private lateinit var mParent : FrameLayout
    private val TAG = "SplashActivity"
    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initData() {
        mParent = findViewById(R.id.activity_splash)
        // Only the exact stored value "0" gives splash_bg; any other value gives the blue
        // background.
        if (MmkvUtil.getInstance().getString(themeStr)=="0"){
            mParent.background = resources.getDrawable(R.drawable.splash_bg)
        } else {
            mParent.background = resources.getDrawable(R.drawable.splash_bg_blue)
        }
        if (mDataManager.loginSuccess.isLogin) {
            val mTime = System.currentTimeMillis()
            val tokenExpiration = MMKV.defaultMMKV().decodeLong("tokenExpiration")
            // A non-null "push" extra opens the page given by the "url" and "img" extras at once;
            // the return then skips the device id and push setup below.
            if (intent.getStringExtra("push") != null) {
                val image = intent.getStringExtra("img")
                val name = intent.getStringExtra("url")
                val webBean = ModuleBean("", name)
                webBean.icon = image
                OpenActivityManager.getInstance().openApp(webBean)
                intent = null
                finish()
                return
            }
            // Identity "1" opens MainActivity and "2" opens MainOutActivity; any other value opens
            // nothing, yet the splash still finishes.
            if (mDataManager.loginSuccess.identity == "1") {
                OpenActivityManager.getInstance().openActivity(MainActivity::class.java)
            }
            if (mDataManager.loginSuccess.identity == "2") {
                OpenActivityManager.getInstance().openActivity(MainOutActivity::class.java)
            }
            finish()
        } else {
            if (mDataManager.firstOpenApp) {
                // 首次打开时延迟2秒再进入登录页
                GlobalScope.launch {
                    delay(2000)
                    OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
                    finish()
                }
            } else {
                OpenActivityManager.getInstance().openActivity(LoginModeActivity::class.java)
                finish()
            }
        }
        val application: Application = ActivityManager.getInstance().application
        val context: Context = application
        // The id from AppConfig.getDeviceId is saved both in SpUtils and on mDataManager.
        SpUtils.setEnableIMEI(true)
        val imei = AppConfig.getDeviceId(context)
        SpUtils.setIMEI(imei)
        mDataManager.deviceId = imei

        //初始化推送
        ALiNotificationManager.getInstance().init(context)
        // finish() does not end initData, so this also runs after a route has been chosen.
        ALiPushManager.getInstance().init(application).initPush()
    }
}
