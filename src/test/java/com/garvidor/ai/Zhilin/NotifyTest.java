/*
 * The first test turns notifications off, launches the campus main and clicks the positive button
 * of the last AlertDialog shown. It then expects an app-details settings intent for this package.
 * The second test shows a push notification, checks its channel and replays its tap intent through
 * SplashActivity. It expects the tap to land on WebActivity at the pushed URL.
 */
package com.garvidor.ai.Zhilin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.garvidor.ai.Zhilin.mainbase.push.ali.ALiNotificationManager;
import com.garvidor.ai.Zhilin.mainbase.ui.bean.web.ModuleBean;
import com.garvidor.ai.Zhilin.mainbase.web.WebActivity;
import com.garvidor.ai.Zhilin.manager.OpenActivityManager;
import com.garvidor.ai.Zhilin.ui.MainActivity;
import com.garvidor.ai.Zhilin.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notification prompt, and a push message's notification. */
public class NotifyTest extends AppTest {

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void disabledNotificationsPromptOpensTheSettings() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        // Disabled before MainActivity is launched again, so the launch sees them off and shows
        // the prompt.
        shadowOf(notifications()).setNotificationsEnabled(false);
        launch(MainActivity.class);
        AlertDialog prompt = null;
        // Keeps the last AlertDialog among all shown dialogs, since other dialogs may appear too.
        // If none is found, prompt stays null and the click throws.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                prompt = (AlertDialog) dialog;
            }
        }
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings;
        // Skips other started intents until the app-details settings one. If none is found,
        // settings ends null and the next line throws.
        do {
            settings = nextStarted();
        } while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // The "package:" URI names this app, so the settings page opens on its details.
        assertEquals("package:com.garvidor.ai.Zhilin", settings.getDataString());
    }

    @Test
    public void pushMessageNotificationOpensItsPage() throws Exception {
        login("1", CAMPUS, CAMPUS_PASSWORD, MainActivity.class);
        ALiNotificationManager.getInstance().showNotification("通知", "期末考试安排已发布", "https://portal.example/notice/7", "icon-7");
        // Assumes the push notification is the first one posted in this test.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("muc_id", notification.getChannelId());
        // The intent saved in the notification's PendingIntent is launched through the splash, as
        // a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        launch(SplashActivity.class, tap);
        WebActivity web = follow(WebActivity.class);
        assertEquals("https://portal.example/notice/7", ((ModuleBean) web.getIntent().getParcelableExtra(OpenActivityManager.KEY_WEB_CONTENT)).getRedirect());
    }
}
