/*
 * Opens a URI such as a tel: or mailto: link with an ACTION_VIEW intent from the current top
 * activity. When no installed app can handle it, it shows a confirm-only, cancelable dialog for
 * those two schemes instead of starting anything.
 */
package com.garvidor.ai.Zhilin.mainbase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garvidor.ai.Zhilin.mainbase.manager.ActivityManager;
import com.garvidor.ai.Zhilin.mainbase.ui.dialog.MessageDialog;

/**
 * 打开系统的Activity
 */

public class OpenSysActivityUtils {


  /**
   * 打开拨打电话界面
   */
  public static void openCall(String url) {
    Activity topActivity = ActivityManager.getInstance().getTopActivity();
    //创建界面
    Intent intent = new Intent(Intent.ACTION_VIEW ,
            Uri.parse(url));

    // resolveActivity returns null when no activity matches the intent. In that case a URI with
    // any other scheme, such as http:, is dropped with no dialog and no error.
    if (intent.resolveActivity(topActivity.getPackageManager()) == null) {
      // 如果包管理器中找不到Actvity，
      // 则打开错误提示框；

      if (url.startsWith("mailto:")) {
        new MessageDialog.Builder(topActivity)
                .setMessage("当前设备没有发送邮件软件！")
                .setConfirm("确定")
                .setCancelable(true)
                .show();
      }
      if (url.startsWith("tel:")) {
        new MessageDialog.Builder(topActivity)
                .setMessage("当前设备无法拨打电话！")
                .setConfirm("确定")
                .setCancelable(true)
                .show();
      }
    } else {
      //直接跳
      ActivityManager.getInstance().getTopActivity().startActivity(intent);
    }
  }



}
