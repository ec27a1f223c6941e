/*
 * Sets up the app's third-party libraries when the process starts: pull-to-refresh defaults,
 * Alibaba cloud push, Bugly crash reporting, toast styling, title bar appearance, and Hawk and
 * MMKV storage. Most setup sits in overrides of AppApplication hooks that each receive the
 * Application. onCreate itself calls only super.onCreate, initDataManager and initMMkv, in that
 * order.
 */
package com.garvidor.ai.Zhilin

import android.app.Application
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.push.noonesdk.PushInitConfig
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.hjq.bar.TitleBar
import com.hjq.bar.initializer.LightBarInitializer
import com.hjq.toast.ToastInterceptor
import com.hjq.toast.ToastUtils
import com.hjq.toast.style.ToastBlackStyle
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garvidor.ai.Zhilin.mainbase.app.AppApplication
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig
import com.garvidor.ai.Zhilin.mainbase.other.SmartBallPulseFooter
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiNotificationManager
import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiPushManager
import com.garvidor.ai.Zhilin.util.MmkvUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV

class MyApplication :AppApplication(){
    override fun onCreate() {
        super.onCreate()
        // Storage setup runs after super.onCreate; initDataManager is called directly with this
        // Application, then MMKV is initialised.
        initDataManager(this)
        initMMkv()
    }


    /**
     * Registers process-wide creators on SmartRefreshLayout, so refresh layouts built afterwards
     * get this header, footer and behaviour.
     */
    override fun initSmartRefreshLayout(application: Application) {
        //设置SmartRefreshLayout 刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            val header =
                MaterialHeader(context)
            // Colours the Material spinner with the app's accent colour, resolved through the
            // context of the view being built.
            header.setColorSchemeColors(ContextCompat.getColor(context, R.color.common_accent_color))
        }
        //自定义SmartRefreshLayout 刷新底部
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            val footer =
                SmartBallPulseFooter(context)
            footer
        }
        //初始化刷新控件的一些属性
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
                .setEnableFooterTranslationContent(true)
                .setEnableFooterFollowWhenNoMoreData(true)
                .setEnableLoadMoreWhenContentNotFull(true)
                .setEnableOverScrollDrag(true)
        }
    }

    override fun initPush(application: Application) {
        //初始化推送
        val config = PushInitConfig.Builder().application(application)
            .appKey(AppConfig.getAliPushKey())
            .appSecret(AppConfig.getAliPushSECRET())
            .build()
        // PushServiceFactory.init runs first; the notification manager and push manager are then
        // set up on the same application, and the log level of the cloud push service is set last.
        PushServiceFactory.init(config)
        ALiNotificationManager.getInstance().init(application)
        ALiPushManager.getInstance()
            .init(application)
            .initPush()

        PushServiceFactory.getCloudPushService().setLogLevel(2)
    }

    private fun initMMkv(){
        MMKV.initialize(this)
        // Runs on every app start after MMKV.initialize, so the "theme" value "0" is written again
        // at each launch.
        MmkvUtil.getInstance().putString("theme","0")
    }

    override fun initBugly(application: Application) {
        // Crash reporting starts only when AppConfig enables it, with the configured Bugly id and
        // the debug flag set to false.
        if (AppConfig.isBuglyEnable()) {
            CrashReport.initCrashReport(
                application,
                AppConfig.getBuglyId(),
                false
            )
        }
    }

    override fun initToast(application: Application) {
        // 初始化 Toast 框架
        ToastUtils.init(
            application, object : ToastBlackStyle(application) {
                override fun getCornerRadius(): Int {
                    // getDimension gives pixels as a float; toInt drops any fraction, so 7.5px
                    // becomes a 7px corner radius.
                    return application.resources.getDimension(R.dimen.button_round_size).toInt()
                }
            })

        // Toast 拦截器
        ToastUtils.setToastInterceptor(ToastInterceptor())
    }

    override fun initTitleBar(application: Application) {
        // Installs one global TitleBar initializer based on the light style, replacing its
        // background, back icon, title colour and text view type.
        TitleBar.setDefaultInitializer(object : LightBarInitializer() {
            override fun getBackgroundDrawable(context: Context): Drawable {
                return ColorDrawable(
                    ContextCompat.getColor(
                        application, R.color
                            .colorPrimary
                    )
                )
            }

           override fun getBackIcon(context: Context): Drawable {
                //获取返回按钮
                val leftIcon = ContextCompat.getDrawable(context, R.drawable.arrows_left_ic)
                if (leftIcon != null) {
                    // SRC_ATOP paints white only where the icon is opaque, which keeps its shape
                    // while recolouring it.
                    leftIcon.setColorFilter(
                        ContextCompat.getColor(application, com.example.base.R.color.white),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                return leftIcon!!
            }
            override fun getTitleView( context: Context): TextView {
                // Keeps the parent's title view setup and changes only its text colour to white.
                val textView = super.getTitleView(context)
                textView.setTextColor(ContextCompat.getColor(application, com.example.base.R.color.white))
                return textView
            }


            override fun createTextView(context: Context): TextView? {
                return AppCompatTextView(context)
            }
        })
    }

    override fun initDataManager(application: Application) {
       // Hawk needs build() after init before its storage can be read or written.
       Hawk.init(application)
           .build()
    }

}
