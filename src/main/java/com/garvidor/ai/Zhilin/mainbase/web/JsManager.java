package com.garvidor.ai.Zhilin.mainbase.web;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.webkit.ValueCallback;

import com.just.agentweb.AgentWeb;
import com.garvidor.ai.Zhilin.mainbase.action.ToastAction;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Java-side actions for the page, bound to the host that created it. mActivity is the host
 * activity, or for a fragment the activity it was attached to at construction.
 */
public class JsManager implements ToastAction {
    private Activity mActivity;
    private WebActivity mWebActivity;
    private WebFragment mWebFragment;
    private WebAssistantActivity mWebAssistantActivity;
    private AgentWeb mAgentWeb;
    public JsManager(WebActivity webActivity, AgentWeb agentWeb) {
        mActivity = webActivity;
        mWebActivity = webActivity;
        mAgentWeb = agentWeb;
    }
    public JsManager(WebAssistantActivity webActivity, AgentWeb agentWeb) {
        mActivity = webActivity;
        mWebAssistantActivity = webActivity;
        mAgentWeb = agentWeb;
    }


    public JsManager(WebFragment webFragment, AgentWeb agentWeb) {
        mWebFragment = webFragment;
        mAgentWeb = agentWeb;
        mActivity = mWebFragment.getAttachActivity();
    }

    /**
     * 调用JS
     * @param function js函数
     * @param param 参数
     */
    public void callJS(String function, String...param) {
        // Logs the function and each argument, skipping a null varargs array.
        Timber.e("JavaInterface -function->>"+function);
        if (param != null) {
            for (String str : param) {
                Timber.e("JavaInterface -parameter->>" + str);
            }
        }
        // The script's return value is ignored.
        mAgentWeb.getJsAccessEntrace().quickCallJs(function, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        },param);
    }
    /**
     * 关闭
     */
    public void closeWeb() {
        // Finishes the whole host activity, even when the page lives in a fragment.
        mActivity.finish();
    }

    /**
     * 震动
     */
    public void setShock() {
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 2000 ms, that is two seconds.
        v.vibrate(2000);
    }

    /**
     * 电量
     */
    public void getDeviceLevel() {
        BatteryManager batteryManager = (BatteryManager) mActivity.getApplication().getSystemService(Context.BATTERY_SERVICE);
    }


    public void setScreenBright(ScreenBrightBean params) {

    }
    public void openWebImage(String url){
        List<String> images = new ArrayList<>();
        images.add(url);
    }

    public void openThirdApp(ModuleBean bean) {
        // Only marks the bean as opened.
        bean.setOpen(true);
    }

    public void getConnectionInfo(){};
    public void openScan(int type){};

    public void callDataError(String dataErrorCallback){};
    public void callDataError(String dataErrorCallback, String msg){};

    public void sendToken(){};
}
