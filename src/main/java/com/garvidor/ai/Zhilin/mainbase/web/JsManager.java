/*
 * Performs device actions for a web page and sends results back by calling named JavaScript
 * functions through AgentWeb's quickCallJs in callJS. Each instance serves one host (WebActivity,
 * WebAssistantActivity or WebFragment), and the host's Activity in mActivity is the Context for
 * system services, windows, dialogs and result launching. Successes and errors share one route.
 * callDataError, used here and by DeviceInterface when its JSON parsing fails, calls the same
 * callback name the page gave for the result, with a message in place of data. Replies are plain
 * strings, so structured results are built as JSON text.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.garvidor.ai.Zhilin.mainbase.manager.DataManager;
import com.garvidor.ai.Zhilin.mainbase.other.PermissionCallback;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.mainbase.action.ToastAction;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.bean.ScreenBrightBean;

import java.util.List;

import timber.log.Timber;

public class JsManager implements ToastAction {
    /**
     * For a fragment host this is read once in the constructor from getAttachActivity, so it
     * reflects the fragment's attachment at that moment.
     */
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
        Timber.e("JavaInterface -function->>"+function);
        if (param != null) {
            for (String str : param) {
                Timber.e("JavaInterface -parameter->>" + str);
            }
        }
        // Arguments go to the named function as strings; the empty callback discards whatever the
        // script returns.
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
        // Finishing mActivity also closes a fragment host's page, since mActivity is the
        // fragment's Activity.
        mActivity.finish();
    }

    /**
     * 震动
     */
    public void setShock() {
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // A single fixed 2000 ms vibration; the page gets no reply.
        v.vibrate(2000);
    }

    /**
     * 电量
     */
    public void getDeviceLevel() {
        BatteryManager batteryManager = (BatteryManager) mActivity.getApplication().getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, sent as text such as "87".
        callJS(CallJsType.JsFun.FUN_BATTERY_STATUS_CALLBACK,
                String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)));
    }


    /**
     * Sets the window brightness to newScreenBright (or screenBright): 0 to 1, or 0 to 255 as the
     * system setting counts it. The page gets the old and the new brightness.
     */
    public void setScreenBright(ScreenBrightBean params) {
        // newScreenBright takes priority; screenBright is used only when the new value is an empty
        // string.
        String value = params.getNewScreenBright().isEmpty() ? params.getScreenBright() : params.getNewScreenBright();
        float bright;
        try {
            // Non-numeric text such as "bright" sends the default data-error message and leaves
            // the window unchanged.
            bright = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            callDataError(CallJsType.JsFun.FUN_SET_SCREEN_BRIGHT_CALLBACK);
            return;
        }
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        // Captured before the change; a value of -1 (BRIGHTNESS_OVERRIDE_NONE) means the window
        // was following the system setting.
        String old = String.valueOf(attributes.screenBrightness);
        // Values above 1 are read as 0–255 and scaled, then clamped to [0, 1]. So 128 becomes
        // about 0.502, 0.4 and exactly 1 stay as they are, 300 becomes 1 and -5 becomes 0.
        attributes.screenBrightness = Math.min(1f, Math.max(0f, bright > 1 ? bright / 255f : bright));
        mActivity.getWindow().setAttributes(attributes);
        callJS(CallJsType.JsFun.FUN_SET_SCREEN_BRIGHT_CALLBACK,
                new ScreenBrightBean(old, String.valueOf(attributes.screenBrightness)).toString());
    }

    /**
     * Shows the image full screen; a tap closes it.
     */
    public void openWebImage(String url){
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        // Glide loads asynchronously, so the dialog can appear before the image does.
        Glide.with(mActivity).load(url).into(imageView);
        dialog.show();
    }

    public void openThirdApp(ModuleBean bean) {
        // The bean is marked open before OpenActivityManager uses it; the page then receives the
        // bean's redirect value.
        bean.setOpen(true);
        OpenActivityManager.getInstance().openApp(bean);
        callJS(CallJsType.JsFun.FUN_OPEN_THIRD_APP_CALLBACK, bean.getRedirect());
    }

    /**
     * The current network: wifi, cellular, ethernet, other or none.
     */
    public void getConnectionInfo() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetwork gives null and the capabilities are null too,
        // so the reply is "none".
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        String type = "none";
        if (capabilities != null) {
            // Transports are checked in this order, so a network reporting both Wi-Fi and cellular
            // is reported as "wifi".
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = "wifi";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = "cellular";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                type = "ethernet";
            } else {
                type = "other";
            }
        }
        callJS(CallJsType.JsFun.FUN_CONNECTION_INFO_CALLBACK, type);
    }

    /**
     * Hands off to a scanner app; the page gets what it read.
     */
    public void openScan(int type) {
        // If no installed app handles this scan action, the launch throws
        // ActivityNotFoundException and only a toast is shown.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        try {
            ((BaseActivity) mActivity).startActivityForResult(intent, (resultCode, data) -> {
                // Only an OK result with data reaches the page; a cancelled scan sends nothing
                // back.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callJS(CallJsType.JsFun.FUN_SCAN_CALLBACK, data.getStringExtra("SCAN_RESULT"));
                }
            });
        } catch (ActivityNotFoundException e) {
            toast("未找到扫码应用");
        }
    }

    /**
     * The last known location, once the location permission is granted: {"latitude", "longitude"}.
     */
    public void getLocation() {
        XXPermissions.with(mActivity)
                .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                .request(new PermissionCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                        Location best = null;
                        // Only cached fixes from enabled providers are compared, and the newest by
                        // timestamp wins; e.g. a 10 s old GPS fix beats a 5 min old network fix.
                        // No new fix is requested.
                        for (String provider : manager.getProviders(true)) {
                            Location location = manager.getLastKnownLocation(provider);
                            if (location != null && (best == null || location.getTime() > best.getTime())) {
                                best = location;
                            }
                        }
                        if (best == null) {
                            // With no cached fix from any provider, the error text goes to the
                            // same location callback name.
                            callDataError(CallJsType.JsFun.FUN_CALLBACK_LOCATION, "无法获取位置");
                            return;
                        }
                        // Built by hand; e.g. 31.2 and 121.5 give
                        // {"latitude":31.2,"longitude":121.5}.
                        callJS(CallJsType.JsFun.FUN_CALLBACK_LOCATION, "{\"latitude\":" + best.getLatitude()
                                + ",\"longitude\":" + best.getLongitude() + "}");
                    }
                });
    }

    public void callDataError(String dataErrorCallback) {
        // Default text for format errors, used when a caller gives no message of its own.
        callDataError(dataErrorCallback, "数据格式错误");
    }

    public void callDataError(String dataErrorCallback, String msg) {
        callJS(dataErrorCallback, msg);
    }

    public void sendToken() {
        // The token is read from the stored login result each time this is called.
        callJS(CallJsType.JsFun.FUN_GET_TOKEN_CALLBACK_1, DataManager.getInstance().getLoginSuccess().getToken());
    }
}
