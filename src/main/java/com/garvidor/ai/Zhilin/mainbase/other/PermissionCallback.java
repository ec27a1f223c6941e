/*
 * Gives subclasses one denial handling for permission requests: a toast on every refusal and, when
 * the refusal is permanent, this app's system settings page.
 */
package com.garvidor.ai.Zhilin.mainbase.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;

import java.util.List;

/** A permission request whose refusal is told to the user; a lasting refusal opens the app's settings. */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        ToastUtils.show("授权失败，请在设置中开启相关权限");
        // The callback has no context of its own, so it borrows the top activity; with no activity
        // open, only the toast appears.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (never && activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
