/*
 * Resource lookups that go through the application object held by ActivityManager rather than
 * through an activity, so they work from code with no Context at hand. getString(Object) is the
 * odd one out: it only turns null into an empty string and anything else into its toString().
 */
package com.garvidor.ai.Zhilin.mainbase.util;

import android.content.res.Resources;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;

/**
 * 资源工具类
 */
public class ResourcesUtil {

  public static Resources getResources() {
    return ActivityManager.getInstance().getApplication().getResources();
  }

  public static String getString(int resId) {
    return ActivityManager.getInstance().getApplication().getResources().getString(resId);
  }

  /**
   * 格式化
   */
  public static String getString(int resId, Object... args) {
    return ActivityManager.getInstance().getApplication().getResources().getString(resId, args);
  }

  /**
   * 转String
   */
  public static String getString(Object o) {
    return o == null ? "" : o.toString();
  }

  public static int getColor(int resId) {
    return ActivityManager.getInstance().getApplication().getResources().getColor(resId);
  }
}
