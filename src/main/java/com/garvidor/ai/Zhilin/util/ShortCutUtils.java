/*
 * Creates launcher shortcuts that reopen a given activity. addShortCut replaces the app's dynamic
 * shortcuts with a single named entry, while addDesktopShortCut asks the launcher to pin a
 * shortcut whose intent carries a ModuleBean's fields as extras; its string overload builds the
 * bean and delegates. The pin path goes through ShortcutManager with a result PendingIntent. There
 * are also a broadcast-based install helper, a query of the Launcher3 favorites provider for a
 * title, and a helper that saves a bitmap as JPEG.
 */
package com.garvidor.ai.Zhilin.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ShortCutUtils {

    private static final String TAG = "ShortCutUtils";

    /**
     * 添加快捷方式
     *
     * @param name        快捷方式的名字
     * @param icon        快捷方式的图标
     * @param shortcutIntent 快捷方式的操作意图(当点击快捷方式时，会启动该intent)
     */
    private static void installShortCut(Context context, String name, int icon, Intent shortcutIntent) {
        // Install is requested by broadcasting to launchers listening for this action; no result
        // comes back to the caller.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra("duplicate", false);  //不允许重复创建
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource); //快捷方式和程序在同一个包里，用此种方式获取图标。
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(intent);
    }


    /**
     * 检查桌面快捷图标是否存在
     *
     * @param title 快捷图标名称
     * @return true：存在，false：不存在
     */
    private static boolean hasShortcut(Context context, String title) {
        boolean result = false;

        try {

            ContentResolver resolver = context.getContentResolver();
            // Matches by exact title. A null cursor yields false, and any exception, such as a
            // missing provider or a denied permission, is caught and also yields false.
            final String uri = "content://com.android.launcher3.settings.settings/favorites?notify=true";// 默认为Launcher
            Cursor cursor = resolver.query(Uri.parse(uri), new String[]{"title", "iconResource"},
                    "title=?", new String[]{title}, null);
            if (cursor != null && cursor.getCount() > 0) {

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加动态快捷方式，以名称作为快捷方式的ID和标签
     *
     * @param name 快捷方式的名字
     * @param type 未使用
     * @param icon 未使用
     */
    public static void addShortCut(Context context, Activity activity, String name, String type, String icon) {
        // setDynamicShortcuts replaces the whole dynamic set, so each call leaves only this one
        // shortcut. Where pinning is unsupported, nothing is added.
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager.isRequestPinShortcutSupported()) {
            // ACTION_VIEW is set because ShortcutInfo rejects an intent without an action.
            Intent intent = new Intent(context, activity.getClass());
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, name)
                    .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                    .setShortLabel(name)
                    .setIntent(intent)
                    .build();
            manager.setDynamicShortcuts(Arrays.asList(shortcutInfo));
        }
    }

    // 添加桌面的快捷方式
    public static void addDesktopShortCut(Context context, Activity activity, String name, String type, String icon, Bitmap mBitmap) {

        // Only type, name and icon are set on the bean before delegating.
        ModuleBean moduleBean = new ModuleBean(type, name);
        moduleBean.setIcon(icon);
        addDesktopShortCut(context, activity, moduleBean, mBitmap);

    }

    // 添加桌面的快捷方式
    public static void addDesktopShortCut(Context context, Activity activity, ModuleBean moduleBean, Bitmap mBitmap) {
        Log.i(TAG, "---addDesktopShortCut===" + moduleBean.toString());

        //这里需要一个自己activity
        Intent intent = new Intent(context, activity.getClass());
        intent.setAction(Intent.ACTION_VIEW);
        // The module's name, icon, redirect and description ride in the intent, so they reach the
        // activity when the shortcut is tapped.
        intent.putExtra("SHORT_CUT_INTENT_EXTRA_KEY_NAME", moduleBean.getName());
        intent.putExtra("SHORT_CUT_INTENT_EXTRA_KEY_ICON", moduleBean.getIcon());
        intent.putExtra("SHORT_CUT_INTENT_EXTRA_KEY_CONTENT", moduleBean.getRedirect());
        intent.putExtra("SHORT_CUT_INTENT_EXTRA_KEY_DESCRIPTION", moduleBean.getDsc());

        // The module name is the shortcut ID, so two modules with the same name share one ID.
        ShortcutInfo info = new ShortcutInfo.Builder(context, moduleBean.getName())
                .setShortLabel(moduleBean.getName())
                .setLongLabel(moduleBean.getName())
                .setIcon(Icon.createWithBitmap(mBitmap))
                .setIntent(intent)
                .build();


        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager.isRequestPinShortcutSupported()) {
            //当添加快捷方式的确认弹框弹出来时，将被回调
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, shortcutManager.createShortcutResultIntent(info), PendingIntent.FLAG_IMMUTABLE);
            // requestPinShortcut only asks; the launcher shows its own confirmation and the user
            // may decline.
            shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
        } else {
            // On launchers without pin support the user sees a short toast and nothing is created.
            Toast.makeText(context, "\u4e0d\u652f\u6301\u6dfb\u52a0\u684c\u9762\u56fe\u6807", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将Bitmap以JPEG格式保存到文件
     */
    public static void saveBitmapToFile(Bitmap bitmap, File bitmapFile) {
        try
        {
            // Writes the JPEG at quality 100, replacing any existing file. An IOException, such as
            // an unwritable path, is printed and swallowed, so the caller gets no signal of
            // failure.
            FileOutputStream fos = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
