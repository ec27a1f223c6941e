/*
 * Static helpers that read strings, colours and the Resources object through the application held
 * by ActivityManager, so callers need no Context of their own.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.util;

import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;

/**
 * 获取资源
 */
public class ResourcesUtil {
    public static Resources getResources(){
        return ActivityManager.getInstance().getApplication().getResources();
    }
    public static String getString(@StringRes int id) {
        return ActivityManager.getInstance().getApplication().getResources().getString(id);
    }

    public static String getString(@StringRes int id, Object... obj) {
        return ActivityManager.getInstance().getApplication().getResources().getString(id,obj);
    }
    /**
     * Converts any object to a string without failing on null: null gives "", and anything else
     * gives its toString, e.g. 42 gives "42".
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
    public static int getColor(@ColorRes int id) {
        return ActivityManager.getInstance().getApplication().getResources().getColor(id);
    }

}
