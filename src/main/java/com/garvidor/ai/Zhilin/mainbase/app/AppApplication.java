/*
 * Abstract base Application that first runs a debugger and tracer check, then calls a fixed
 * sequence of initializers, most of which subclasses supply. initSdk is static and sets up the
 * activity tracker, configures the EasyHttp framework over the shared OkHttp client, and listens
 * for loss of the default network to show a toast. The class also acts as the picture selector's
 * app provider and as the CameraX configuration provider. A public string field holds arguments
 * that callers read and write through its getter and setter.
 */
package com.garvidor.ai.Zhilin.mainbase.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.aop.DebugLog;
import com.garvidor.ai.Zhilin.mainbase.http.glide.PictureSelectorEngineImp;
import com.garvidor.ai.Zhilin.mainbase.http.model.RequestHandler;
import com.garvidor.ai.Zhilin.mainbase.http.model.RequestServer;
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.garvidor.ai.Zhilin.mainbase.other.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public abstract class AppApplication extends Application implements IApp, CameraXConfig.Provider {

    /**
     * Public and mutable, so callers can also bypass getSafeLockArguments and setSafeLockArguments
     * and change it directly.
     */
    public String SAFE_LOCK_ARGUMENTS = "";

    @Override
    @DebugLog("启动耗时")
    public void onCreate() {
        super.onCreate();
        // Runs before any SDK setup, so the process can exit before frameworks or network
        // listeners are initialized.
        exitMy();
        initSdk(this);
        initSmartRefreshLayout(this);
        initTitleBar(this);
        initToast(this);
        initPic();
        // Push setup is skipped unless AppConfig enables it; the remaining initializers always
        // run, with the crash framework last.
        if (AppConfig.isALiPushEnable()) {
            initPush(this);
        }
        initBugly(this);
    }

    // 初始化图片选择器框架
    protected void initPic() {
        // Registers this Application as the picture selector's IApp, through which it reaches
        // getAppContext and getPictureSelectorEngine below.
        PictureAppMaster.getInstance().setApp(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static void initSdk(Application application) {
        // 设置网络请求框架
        ActivityManager.getInstance().init(application);
        // ActivityManager must be initialized first because the network callback below asks it for
        // the top activity; every request uses the shared OkHttp client, logs, and is retried once
        // on failure.
        EasyConfig.with(HttpClient.getInstance().getClient())
                .setLogEnabled(true)
                // 设置服务器配置
                .setServer(new RequestServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler(application))
                // 设置请求重试次数
                .setRetryCount(1)
                .into();


        // 监听默认网络状态改变的事件
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
        // getSystemService can return null, in which case no network listener is registered.
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                @Override
                public void onLost(@NonNull Network network) {
                    Activity activity = ActivityManager.getInstance().getTopActivity();
                    // The toast appears only when the top activity is a LifecycleOwner in RESUMED
                    // state, so losing the network while the app is in the background shows
                    // nothing.
                    if (activity instanceof LifecycleOwner) {
                        Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                        if (state == Lifecycle.State.RESUMED) {
                            // 当前已经跳转回到桌面，就没必要再检测网络的可用性了
                            ToastUtils.show(R.string.common_network_error);
                        }
                    }
                }
            });
        }
    }

    /**
     * 各个 BaseApplication 的业务初始化
     */
    public abstract void initDataManager(Application application);

    /**
     * 初始化刷新框架
     */
    public abstract void initSmartRefreshLayout(Application application);

    /**
     * 初始化标题栏框架
     *
     */
    public abstract void initTitleBar(Application application);

    /**
     * 初始化 Toast 框架
     *
     */
    public abstract void initToast(Application application);

    /**
     * 初始化推送框架
     *
     */
    public abstract void initPush(Application application);

    /**
     * 初始化异常捕捉框架
     *
     */
    public abstract void initBugly(Application application);

    /**
     * 获取 Application context
     */
    @NonNull
    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Returns a new engine instance on every call.
        return new PictureSelectorEngineImp();
    }

    @NonNull
    public CameraXConfig getCameraXConfig() {
        // Uses the default Camera2 backend for CameraX.
        return Camera2Config.defaultConfig();
    }

    public String getSafeLockArguments(){
        return SAFE_LOCK_ARGUMENTS;
    }

    public void setSafeLockArguments(String safeLockArguments){
        SAFE_LOCK_ARGUMENTS = safeLockArguments;

    }
    /**
     * Outside debug configurations, a debuggable build exits at once; otherwise a background
     * thread keeps polling for a debugger or tracer. The final TracerPid check runs in every
     * configuration, including debug.
     */
    private void exitMy() {
        if (!AppConfig.isDebug()) {
            if (isDebuggable())
                System.exit(0);
            // The loop has no exit condition, and an interrupt is only printed, so polling resumes
            // after it.
            new Thread(() -> {
                while (true) {
                    try {
                        // Polls every 100 ms for an attached Java debugger or a nonzero TracerPid.
                        Thread.sleep(100);
                        if (Debug.isDebuggerConnected()) {
                            System.exit(0);
                        }
                        if (isUnderTraced()) {
                            System.exit(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, "SafeGuardThread").start();
        }
        if (isUnderTraced()) {
            System.exit(0);
        }
    }
    /**
     * Reads /proc/<pid>/status and reports whether the TracerPid line holds a nonzero value. For
     * example, "TracerPid:\t1234" splits into two parts, "1234" parses to a nonzero value, and the
     * method returns true, while "TracerPid:\t0" does not. Any read or parse exception yields
     * false.
     */
    private boolean isUnderTraced() {
        String statusFile = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File file = new File(statusFile);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] temp = line.split(":");
                    // Lines that do not split into exactly two parts on ':' are skipped.
                    if (temp.length == 2) {
                        int tracerPid = Integer.parseInt(temp[1].trim());
                        if (tracerPid != 0) {
                            return true;
                        }
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDebuggable() {
        int flags = getApplicationInfo().flags;
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute for the installed build.
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
