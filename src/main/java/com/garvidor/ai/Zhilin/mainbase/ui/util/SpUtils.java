/*
 * Reads and writes settings through the application context obtained from ActivityManager.
 * SpConstant holds the file and key names. Typed helpers such as isEnableIMEI pair SYS_INFO with
 * one key and delegate to the generic save and get methods. Each save commits one value
 * synchronously, and each read falls back to a fixed default when the key is absent.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;

/**
 * Thin wrappers over SharedPreferences opened by file name in private mode. A key in
 * one file is independent of the same key in another file.
 */
public class SpUtils {
    /**
     * The type word in a KEY_ name shows which save/get pair to use, because SharedPreferences
     * throws ClassCastException when a key is read as a different type than it was stored.
     */
    public static class SpConstant {

        public static final String FILE_SYS_INFO = "SYS_INFO";

        public static final String KEY_BOOLEAN_IS_ENABLE_IMEI = "IS_ENABLE_IMEI";
        public static final String KEY_BOOLEAN_IS_ENABLE_NOTIFICATION = "IS_ENABLE_NOTIFICATION";
        public static final String KEY_BOOLEAN_IS_ENABLE_LARGE = "IS_ENABLE_LARGE";


        public static final String KEY_BOOLEAN_IS_SHOW_DISCLAIMER = "IS_SHOW_DISCLAIMER";


        public static final String KEY_STRING_IMEI = "STRING_IMEI";
        public static final String KEY_STRING_DEFAULT_IMEI = "ffffffffffffffffffffffff";

        public static final String KEY_INT_LOCAL_APP_VERSION = "LOCAL_APP_VERSION";

    }


    /**
     * Returns false until setEnableIMEI(true) has been stored, because getBoolean defaults to
     * false.
     */
    public static boolean isEnableIMEI() {
        return getBoolean(SpConstant.FILE_SYS_INFO, SpConstant.KEY_BOOLEAN_IS_ENABLE_IMEI);
    }

    public static void setEnableIMEI(boolean isEnable) {
        saveBoolean(SpConstant.FILE_SYS_INFO, SpConstant.KEY_BOOLEAN_IS_ENABLE_IMEI, isEnable);
    }


    /**
     * Returns an empty string, not null, when no value has been saved.
     */
    public static String getIMEI() {
        return getString(SpConstant.FILE_SYS_INFO, SpConstant.KEY_STRING_IMEI);
    }

    public static void setIMEI(String key) {
        saveString(SpConstant.FILE_SYS_INFO, SpConstant.KEY_STRING_IMEI, key);
    }


    public static void saveString(String fileName, String key, String str) {
        SharedPreferences.Editor editor = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();   //存入数据 最后文件名字就是 fileName+".xml"
        editor.putString(key, str);
        // commit writes to disk before returning and blocks the calling thread, unlike apply.
        editor.commit();
    }

    public static void saveBoolean(String fileName, String key, boolean value) {
        SharedPreferences.Editor editor = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();   //存入数据 最后文件名字就是 fileName+".xml"
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveInt(String fileName, String key, int value) {
        SharedPreferences.Editor editor = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();   //存入数据 最后文件名字就是 fileName+".xml"
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(String fileName, String key) {
        SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static int getInt(String fileName, String key) {
        SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getBoolean(String fileName, String key) {
        SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Lets the caller choose the value returned for a missing key, e.g. getBoolean(FILE_SYS_INFO,
     * KEY_BOOLEAN_IS_SHOW_DISCLAIMER, true) yields true until a value is saved.
     */
    public static boolean getBoolean(String fileName, String key, boolean defalut) {
        SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defalut);
    }
}
