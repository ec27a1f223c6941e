/*
 * Exposes device actions to page JavaScript and turns each call into a Message, tagged with a
 * CallJsType code, that is posted to the host's web handler; the handler then does the work on its
 * own thread. Each instance is built for one host (a WebActivity, WebFragment or
 * WebAssistantActivity). That host supplies the handler, and for dialing it supplies the Activity
 * that starts the dialer. Methods that take a JSON string parse it with the shared Gson first.
 * When parsing fails or yields null, nothing is posted and the page is told through JsManager's
 * data-error callback.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garvidor.ai.Zhilin.mainbase.http.gson.GsonUtil;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;

import java.net.URLEncoder;

import timber.log.Timber;

public class DeviceInterface {
    private Gson mGson;
    private JsManager mJsManager;
    /**
     * Resolved on the first sendMessage and reused for every later message from this instance.
     */
    private Handler mHandler;
    public static final String OBJECT_NAME = "DeviceInfo";
    private static final String TAG = "DeviceInterface";

    /**
     * Each constructor sets exactly one of these three host fields; the other two stay null.
     */
    private WebActivity mWebActivity;
    private WebAssistantActivity mWebAssistantActivity;
    private WebFragment mWebFragment;

    public DeviceInterface(WebFragment webFragment, JsManager jsManager) {
        this.mWebFragment = webFragment;
        mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    public DeviceInterface(WebAssistantActivity webAssistantActivity, JsManager jsManager) {
        this.mWebAssistantActivity = webAssistantActivity;
        mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    public DeviceInterface(WebActivity webActivity, JsManager jsManager) {
        this.mWebActivity = webActivity;
        mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    /**
     * The two scan entries take no arguments and differ only in the message type they post, so the
     * receiving handler decides how each is treated.
     */
    @JavascriptInterface
    public void getScan() {//扫描
        sendMessage(CallJsType.TYPE_GET_SCAN, null);
    }

    @JavascriptInterface
    public void getScan2() {//扫描
        sendMessage(CallJsType.TYPE_GET_SCAN_2, null);
    }

    @JavascriptInterface
    public void getShock() {//震动
        sendMessage(CallJsType.TYPE_SET_SHOCK, null);
    }

    @JavascriptInterface
    public void bluetoothInfo() {//蓝牙信息
        sendMessage(CallJsType.TYPE_GET_BLUETOOTH_INFO, null);
    }

    @JavascriptInterface
    public void deviceLevel() {//电池信息
        sendMessage(CallJsType.TYPE_GET_DEVICE_LEVEL, null);
    }

    @JavascriptInterface
    public void getConnectionInfo() {//连接信息
        sendMessage(CallJsType.TYPE_GET_CONNECTION_INFO, null);
    }

    @JavascriptInterface
    public void toDial(String phone) {//拨打电话
        Log.i(TAG, "---toDial===" + phone);
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call, so no
        // call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Hosts are tried in this order; for a fragment host the intent is started from the
        // Activity it is attached to.
        if (mWebActivity != null) {
            mWebActivity.startActivity(intent);
        } else if (mWebFragment != null) {
            mWebFragment.getActivity().startActivity(intent);
        } else if (mWebAssistantActivity != null) {
            mWebAssistantActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void setScreenBright(String params) {
        ScreenBrightBean setParams = null;
        try {
            // Gson returns null for a null or empty string and throws on malformed JSON; both
            // cases end in the error branch below.
            setParams = mGson.fromJson(params, ScreenBrightBean.class);
        } catch (Exception e) {
            Timber.e("AndroidInterface setShowTopView -->>\n" + e);
        }
        if (null != setParams) {
            sendMessage(CallJsType.TYPE_SET_SCREEN_BRIGHT, setParams);
        } else {
            // With no message given, JsManager sends its default "数据格式错误" text to the page's
            // setScreenBrightCallback function.
            callDataError("setScreenBrightCallback");
        }
    }

    /**
     * getLocation and getAMapLocation post the same message type, so both reach the same handler
     * case and behave identically.
     */
    @JavascriptInterface
    public void getLocation(){
        sendMessage(CallJsType.TYPE_GET_GAODE_LOCATION,null);
    }

    @JavascriptInterface
    public void getAMapLocation(){
        sendMessage(CallJsType.TYPE_GET_GAODE_LOCATION,null);
    }

    @JavascriptInterface
    public void openThirdApp(String params) {
        ModuleBean setParams = null;
        try {
            setParams = mGson.fromJson(params, ModuleBean.class);
        } catch (Exception e) {
            Timber.e("AndroidInterface openThirdApp -->>\n" + e);
        }
        if (null != setParams) {
            sendMessage(CallJsType.TYPE_OPEN_THIRD_APP, setParams);
        } else {
            // The error text is URL-encoded, so the page must decode it to read the sample of the
            // expected JSON format.
            callDataError("openThirdAppCallback", URLEncoder.encode("参照以下格式，请用decode解码{\"url\":\" http://thirdAppJump?iosUrl#https://app.campus.example/web/app4zxktzbpt/index.html|iosSchems#campusTest|androidUrl#https://app.campus.example/web/app4zxktzbpt/index.html?t=1|androidPacket#com.example.thirdapp|androidScheme#open_campus://campus/login?account=ACCOUNT_PLACEHOLDER&password=PASSWORD_PLACEHOLDER\",\"title\":\"第三应用\"}"));
        }
    }


    /**
     * Script calls run on the WebView bridge thread, so requests are posted to the host's handler
     * and run on that handler's thread. The handler is looked up once and cached. If both hosts
     * are set, the last one assigned wins. With no host set, the request is dropped.
     */
    private void sendMessage(int type, Object params) {
        if (mHandler == null) {
            if (mWebActivity == null && mWebFragment == null && mWebAssistantActivity == null) {
                return;
            } else {
                if (mWebActivity != null) {
                    mHandler = mWebActivity.getWebHandler();
                }
                if (mWebFragment != null) {
                    mHandler = mWebFragment.getWebHandler();
                }
                if (mWebAssistantActivity != null) {
                    mHandler = mWebAssistantActivity.getWebHandler();
                }
            }
        }
        // A zero delay still queues the message behind anything already posted, so requests from
        // the page are handled in arrival order; what is the type and obj is params, which may be
        // null.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(type, params), 0);
    }

    /**
     * Both overloads forward to JsManager, which calls the named page function with the message,
     * or with its default message for this one-argument form.
     */
    private void callDataError(String dataErrorCallback) {
        mJsManager.callDataError(dataErrorCallback);
    }

    private void callDataError(String dataErrorCallback, String msg) {
        mJsManager.callDataError(dataErrorCallback, msg);
    }

}
