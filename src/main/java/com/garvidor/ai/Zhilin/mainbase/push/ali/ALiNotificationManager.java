/*
 * Shows push messages as system notifications on one high-importance channel that init creates.
 * init must run before showNotification, because it sets the application context that both use.
 * Each notification gets its own id, which also serves as its PendingIntent request code, so
 * earlier notifications stay on screen and keep their own extras.
 */
package com.garvidor.ai.Zhilin.mainbase.push.ali;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garvidor.ai.Zhilin.R;
import com.garvidor.ai.Zhilin.ui.splash.SplashActivity;

/**
 * The channel "muc_id" for push messages, and a received message shown as a notification whose tap
 * opens the app at the message's page.
 */
public final class ALiNotificationManager {

    public static final String CHANNEL_ID = "muc_id";
    private static final ALiNotificationManager INSTANCE = new ALiNotificationManager();
    private Context mContext;
    private int mNextId;

    private ALiNotificationManager() {
    }

    public static ALiNotificationManager getInstance() {
        return INSTANCE;
    }

    public ALiNotificationManager init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        // Creating a channel that already exists only updates its name and description, so calling
        // init again does not add a second channel.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
        mContext.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        return this;
    }

    /** Shows a push message; its tap starts SplashActivity with the extras push, img and url. */
    public void showNotification(String title, String content, String url, String img) {
        // NEW_TASK is needed because the start comes from outside an activity; CLEAR_TOP returns
        // to SplashActivity if it is already in the task.
        Intent intent = new Intent(mContext, SplashActivity.class)
                .putExtra("push", "1")
                .putExtra("img", img)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The ids start at 1 and grow by one per message; with distinct request codes,
        // FLAG_UPDATE_CURRENT cannot overwrite the extras of another notification's intent.
        int id = ++mNextId;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        mContext.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}
