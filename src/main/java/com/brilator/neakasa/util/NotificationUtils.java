/*
 * Builds and posts a notification with a fixed title and text, and on Android 8.0 and later
 * registers the channel it belongs to. The constructor prepares a Notification.Builder and then
 * the channel, so both exist before notify posts anything. The NotificationManager is fetched
 * lazily and reused. Extending ContextWrapper sends resource, package-name and system-service
 * calls to the given base context.
 */
package com.brilator.neakasa.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.brilator.neakasa.R;

/**
 * description：创建 Notification 的 utils
 */
public class NotificationUtils extends ContextWrapper {

    /**
     * All four strings are fixed at construction; a different title or text needs a new instance.
     */
    private final String channelName;
    private final String channelId;
    private final String title;
    private final String content;

    private NotificationManager notificationManager;
    private Notification.Builder builder;

    /**
     * Looked up on first use and cached for later notify calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public NotificationUtils(Context base, String channelName, String channelId,
                             String title, String content) {
        super(base);
        this.channelName = channelName;
        this.channelId = channelId;
        this.title = title;
        this.content = content;
        setBuilder();
        setChannel();
    }

    @SuppressWarnings("deprecation")
    private void setBuilder() {
        // From Android 8.0 the builder is tied to channelId. Below that, the channel-less
        // constructor is used and the sound is set on the notification itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The large icon is decoded from resources each time an instance is built, and only on
            // this branch.
            builder = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_large_icon))
                    .setOngoing(false)
                    .setAutoCancel(true);
        } else {
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(false)
                    .setSound(Uri.parse("android.resource://"
                            + getPackageName()
                            + "/" + R.raw.notify))
                    .setAutoCancel(true);
        }

    }

    private void setChannel() {
        // From Android 8.0 the sound, lights, vibration and lock-screen settings live on the
        // channel. Re-creating an existing channel id updates only its name and description, so
        // the other settings take effect only when the id is first registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("通道描述");
            notificationChannel.canBypassDnd();
            notificationChannel.setBypassDnd(true);
            // VISIBILITY_SECRET keeps the notification off a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.enableLights(true);
            notificationChannel.shouldShowLights();
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notificationChannel.getAudioAttributes();
            // The pattern alternates off and on durations in milliseconds: wait 500, vibrate 500,
            // wait 500.
            notificationChannel.setVibrationPattern(new long[]{500L, 500L, 500L});
            notificationChannel.setSound(Uri.parse("android.resource://"
                            + getPackageName()
                            + "/" + R.raw.notify),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Each call builds a fresh Notification from the same builder; posting again with the same id
     * replaces the one already shown under that id.
     */
    public void notify(int id) {
        Notification notification = builder.build();
        // The assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        getNotificationManager().notify(id, notification);
    }


}
