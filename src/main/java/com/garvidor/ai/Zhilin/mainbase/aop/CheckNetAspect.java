/*
 * Wraps every method marked with CheckNet and runs it only when the device is online or
 * connectivity cannot be checked. When no connected network is found, the call is dropped and a
 * network hint toast is shown. That toast is throttled by a timestamp and an interval kept on the
 * HttpClient singleton.
 */
package com.garvidor.ai.Zhilin.mainbase.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.http.ok.HttpClient;
import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 描述：基于AOP检查联网情况
 */
@Aspect
public class CheckNetAspect {
    @Pointcut("execution(@com.garvidor.ai.Zhilin.mainbase.aop.CheckNet * *(..))")
    public void method() {
    }

    /**
     * Proceeds when the application or the ConnectivityManager is null, so only a known
     * disconnected state suppresses the call.
     */
    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        // 没联网就不执行这个方法
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    // Throttle example: with an interval of 3000 ms and the last toast at 10000, a
                    // call at 12000 gives 2000 < 3000, so it returns silently without a toast.
                    if ((System.currentTimeMillis() - HttpClient.getInstance().getShowErrorToastTime()) < HttpClient.getInstance().getIntervalErrorToastTime()){
                        return;
                    }
                    // Recording the time before showing starts a new quiet window for later
                    // offline calls.
                    HttpClient.getInstance().setShowErrorToastTime(System.currentTimeMillis());
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        joinPoint.proceed();
    }
}
