/*
 * Fixed build settings read through static getters. Only the host can change at run time, taken
 * from a JVM system property when one is set.
 */
package com.garvidor.ai.Zhilin.mainbase.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/** The app's build settings. */
public final class AppConfig {

    /** The setting that points the app at another server; a phone has none and uses the production host. */
    public static final String HOST_PROPERTY = "zhilin.host";
    private static final String HOST = "https://assistant-host.example/";

    private AppConfig() {
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isALiPushEnable() {
        return true;
    }

    public static String getAliPushKey() {
        return "";
    }

    public static String getAliPushSECRET() {
        return "";
    }

    public static boolean isBuglyEnable() {
        return false;
    }

    public static String getBuglyId() {
        return "";
    }

    public static String getHost() {
        // System.getProperty returns the built-in HOST when the property is unset; it is read on
        // each call, so a property set later applies to later requests.
        return System.getProperty(HOST_PROPERTY, HOST);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the context's content resolver; the lint
        // warning about hardware identifiers is suppressed for this call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isJavaScriptEnable() {
        return true;
    }

    public static String getUserAgent() {
        // The leading space is part of the value, so a caller appending it to another agent string
        // gets a separator.
        return " Zhilin/1.7";
    }

    public static String getWitchProject() {
        // Returns the same value as getPackageName.
        return getPackageName();
    }

    public static String getPackageName() {
        return "com.garvidor.ai.Zhilin";
    }
}
