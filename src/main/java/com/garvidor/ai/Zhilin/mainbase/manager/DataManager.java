/*
 * Lazily created singleton that stores user info, login result, font size, device id, Android info
 * and a first-launch flag in Hawk storage. The constructor builds Hawk from the application if it
 * is not built yet, then caches the device id in a static field, so Hawk and SpUtils must be
 * usable by the first getInstance call. When nothing is stored, the getters return a fresh default
 * object instead of null.
 */
package com.garvidor.ai.Zhilin.mainbase.manager;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.garvidor.ai.Zhilin.bean.AndroidInfoBean;
import com.garvidor.ai.Zhilin.bean.UserInfoBean;
import com.garvidor.ai.Zhilin.mainbase.ui.util.SpUtils;
import com.garvidor.ai.Zhilin.ui.bean.LoginSuccessBean;

public class DataManager {
    private final String KEY_USER_INFO = "DataManager_KEY_USER_INFO";
    private final String KEY_LOGIN_INFO = "DataManager_KEY_LOGIN_INFO";
    private final String KEY_FONT_SIZE = "DataManager_KEY_FONT_SIZE";
    public static final String FONT_SIZE_SMALL = "FONT_SIZE_SMALL";
    public static final String FONT_SIZE_MIDDLE = "FONT_SIZE_MIDDLE";
    public static final String FONT_SIZE_BIG = "FONT_SIZE_BIG";
    private final String KEY_DEVICE_ID = "DATAMANAGER_KEY_DEVICE_ID";
    private final String KEY_ANDROID_INFO = "DataManager_KEY_ANDROID_INFO";
    /**
     * volatile so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile DataManager mDataManager;
    /**
     * Static cache shared by all callers; setDeviceId overwrites it, and getDeviceId refills it
     * only while it is empty.
     */
    private static String mDeviceId = "";

    /**
     * 单例
     */
    public static DataManager getInstance() {
        if (mDataManager == null) {
            synchronized (DataManager.class) {
                if (mDataManager == null) {
                    mDataManager = new DataManager();
                }
            }
        }
        return mDataManager;
    }

    private DataManager() {
        if (!Hawk.isBuilt()) {
            Hawk.init(ActivityManager.getInstance().getApplication()).build();
        }
        mDeviceId = getDeviceId();
    }

    public void setUserInfo(UserInfoBean bean) {
        Hawk.put(KEY_USER_INFO, bean == null ? new UserInfoBean() : bean);
    }

    public UserInfoBean getUserInfo() {
        UserInfoBean userInfo = Hawk.get(KEY_USER_INFO);
        if (userInfo == null) {
            userInfo = new UserInfoBean();
            // Only user info writes its default back to storage; the login and Android info
            // defaults are not saved.
            setUserInfo(userInfo);
        }
        return userInfo;
    }

    public void setLoginSuccess(LoginSuccessBean bean) {
        Hawk.put(KEY_LOGIN_INFO, bean == null ? new LoginSuccessBean() : bean);
    }

    public LoginSuccessBean getLoginSuccess() {
        LoginSuccessBean userInfo = Hawk.get(KEY_LOGIN_INFO);
        if (userInfo == null) {
            userInfo = new LoginSuccessBean();
        }
        return userInfo;
    }

    public void setFontSize(String size) {
        Hawk.put(KEY_FONT_SIZE, TextUtils.isEmpty(size) ? FONT_SIZE_SMALL : size);
    }

    public String getFontSize() {
        String size = Hawk.get(KEY_FONT_SIZE);
        // An empty or missing size falls back to FONT_SIZE_SMALL and is saved, so later reads find
        // it.
        if (TextUtils.isEmpty(size)) {
            size = FONT_SIZE_SMALL;
            setFontSize(FONT_SIZE_SMALL);
        }
        return size;
    }

    public void setDeviceId(String deviceId) {
        DataManager.mDeviceId = deviceId;
        // The id is written to both SpUtils and Hawk, which getDeviceId consults in that order.
        SpUtils.setIMEI(deviceId);
        Hawk.put(KEY_DEVICE_ID, deviceId);
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = SpUtils.getIMEI();
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            // Last step: the Hawk copy, or the fixed default string if none is stored; the result
            // is cached in mDeviceId but not written back.
            mDeviceId = Hawk.get(KEY_DEVICE_ID, "ffffffffffffffffffffffff");
        }
        return mDeviceId;
    }

    public void setAndroidInfo(AndroidInfoBean bean) {
        Hawk.put(KEY_ANDROID_INFO, bean == null ? new AndroidInfoBean() : bean);
    }

    public AndroidInfoBean getAndroidInfo() {
        AndroidInfoBean androidInfoBean = Hawk.get(KEY_ANDROID_INFO);
        if (androidInfoBean == null) {
            androidInfoBean = new AndroidInfoBean();
        }
        return androidInfoBean;
    }


    /**
     * 设置App是否第一次启动
     */
    public void setFirstOpenApp(boolean isFirst) {
        Hawk.put("FirstApp", isFirst);
    }

    /**
     * 获取App启动状态
     */
    public boolean getFirstOpenApp() {
        // Returns true until setFirstOpenApp stores a value.
        return Hawk.get("FirstApp", true);
    }


}
