/*
 * Static helpers reading the display height and width in pixels from the context's resources; the
 * class cannot be instantiated.
 */
package com.example.base.utils;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWithPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
