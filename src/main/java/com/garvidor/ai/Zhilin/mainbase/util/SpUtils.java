/*
 * Typed read and write helpers over named SharedPreferences files, each opened in MODE_PRIVATE
 * through the application held by ActivityManager. Two pairs of accessors fix the file to
 * FILE_SYS_INFO for the identifier flag and the stored identifier. Writes go through commit(),
 * which writes to disk on the calling thread before returning. Reads fall back to "", 0 or false
 * when a key is absent, so a missing entry and a stored default look the same to callers.
 */
package com.garvidor.ai.Zhilin.mainbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;

public class SpUtils {


  /**
   * Key names plus FILE_SYS_INFO, which is passed as the fileName argument rather than as a key.
   * The type in a KEY_BOOLEAN_, KEY_STRING_ or KEY_INT_ name tells which getter to use, because
   * reading a stored value with a getter of another type makes SharedPreferences throw
   * ClassCastException.
   */
  public static class SpConstant {
    public static final String KEY_BOOLEAN_IS_SHOW_DISCLAIMER = "IS_SHOW_DISCLAIMER"; // 是否需要显示免责声明
    public static final String KEY_BOOLEAN_IS_ENABLE_LARGE = "IS_ENABLE_LARGE"; // 是否开启大屏
    public static final String KEY_BOOLEAN_IS_ENABLE_NOTIFICATION = "IS_ENABLE_NOTIFICATION"; // 是否开启通知
    public static final String KEY_BOOLEAN_IS_ENABLE_IMEI = "IS_ENABLE_IMEI"; // 是否开启未申请唯一标识的请求限制
    public static final String KEY_STRING_IMEI = "STRING_IMEI"; // 唯一标识，记录本地存储方便下次使用
    public static final String KEY_STRING_DEFAULT_IMEI = "ffffffffffffffffffffffff"; // 默认使用唯一标识
    public static final String KEY_INT_LOCAL_APP_VERSION = "LOCAL_APP_VERSION";  //apk当前版本
    public static final String FILE_SYS_INFO = "SYS_INFO"; //系统信息
  }

  /**
   * 获取是否开启未申请唯一标识的请求限制
   */
  public static boolean isEnableIMEI() {
    // Reads from FILE_SYS_INFO with a default of false, so the flag is off until
    // setEnableIMEI(true) has been called.
    return getBoolean(SpConstant.FILE_SYS_INFO, SpConstant.KEY_BOOLEAN_IS_ENABLE_IMEI);
  }

  /**
   * 设置是否开启未申请唯一标识的请求限制
   */
  public static void setEnableIMEI(boolean enableIMEI) {
    saveBoolean(SpConstant.FILE_SYS_INFO, SpConstant.KEY_BOOLEAN_IS_ENABLE_IMEI, enableIMEI);
  }


  /**
   * 获取当前APP唯一标识
   */
  public static String getIMEI() {
    // Returns "" rather than null until setIMEI has stored a value.
    return getString(SpConstant.FILE_SYS_INFO, SpConstant.KEY_STRING_IMEI);
  }

  /**
   * 设置当前APP唯一标识
   */
  public static void setIMEI(String imei) {
    saveString(SpConstant.FILE_SYS_INFO, SpConstant.KEY_STRING_IMEI, imei);
  }




  /**
   * 存储字符串类型的值
   *
   * @param key   key值
   * @param value 需要存储的值
   */
  public static void saveString(String fileName, String key, String value) {

    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    // commit() blocks until the file is written. Passing a null value removes the key, after which
    // getString returns "" again.
    editor.commit();
  }

  /**
   * 存储布尔类型
   *
   * @param key   key值
   * @param value 需要存储的值
   */
  public static void saveBoolean(String fileName, String key, boolean value) {

    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }


  /**
   * 存储整型
   *
   * @param key   key值
   * @param value 需要存储的值
   */
  public static void saveInt(String fileName, String key, int value) {

    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(key, value);
    editor.commit();
  }


  /**
   * 获取string
   */
  public static String getString(String fileName, String key) {
    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    // An empty string is also the result for a stored "", so callers cannot tell that apart from a
    // never-written key.
    return sharedPreferences.getString(key, "");
  }

  /**
   * 获取int
   */
  public static int getInt(String fileName, String key) {
    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    return sharedPreferences.getInt(key, 0);
  }



  /**
   * 获取boolean
   */
  public static boolean getBoolean(String fileName, String key) {
    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    // Same as the three-argument overload with defaultVal set to false.
    return sharedPreferences.getBoolean(key, false);
  }


  /**
   * 获取boolean
   */
  public static boolean getBoolean(String fileName, String key, boolean defaultVal) {
    SharedPreferences sharedPreferences = ActivityManager.getInstance().getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean(key, defaultVal);
  }

}
