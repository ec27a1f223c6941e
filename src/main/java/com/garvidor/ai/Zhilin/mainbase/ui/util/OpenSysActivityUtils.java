/*
 * Opens a URI with whichever app handles ACTION_VIEW, launched from the current top activity. When
 * no app can handle it, mailto and tel links produce an explanatory dialog, while other schemes do
 * nothing.
 */
package com.garvidor.ai.Zhilin.mainbase.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;

public class OpenSysActivityUtils {
    public static void openCall(String url) {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed activity matches the intent. Checking it
        // first avoids the ActivityNotFoundException that startActivity would otherwise throw.
        if (mIntent.resolveActivity(activity.getPackageManager()) != null) {
            ActivityManager.getInstance().getTopActivity().startActivity(mIntent);
        } else {
            if (url.startsWith("mailto:")) {
                new MessageDialog.Builder(activity)
                        .setMessage("当前设备没有发送邮件软件！")
                        .setConfirm("确定")
                        .setCancelable(true).show();
            }
            if (url.startsWith("tel:")) {
                new MessageDialog.Builder(activity)
                        .setMessage("当前设备无法拨打电话！")
                        .setConfirm("确定")
                        .setCancelable(true).show();
            }
        }
    }
}
