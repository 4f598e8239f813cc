/*
 * Turns a push payload into a notification ready to post: it picks or creates the channel, builds
 * a one-shot tap intent to the launch activity carrying the payload's own data, and chooses the
 * tag. The result comes back as a NotificationSpec; posting it is left to the caller.
 */
package pushbase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Builds the notification of a notification message from its gcm.notification.* keys.
 */
public final class NotificationParts {
    private NotificationParts() {
    }

    /** A builder ready to post, with the tag and id to post it under. */
    public static class NotificationSpec {
        public final NotificationCompat.Builder builder;
        public final String tag;
        public final int id;

        public NotificationSpec(NotificationCompat.Builder builder, String tag, int id) {
            this.builder = builder;
            this.tag = tag;
            this.id = id;
        }
    }

    public static NotificationSpec build(Context context, PushPayload payload) {
        String channel = payload.getString("gcm.notification.android_channel_id");
        if (TextUtils.isEmpty(channel)) {
            channel = "fcm_fallback_notification_channel";
        }
        // Channels exist only from Android O; one is created only when missing, under the name
        // "Notifications" at default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(channel) == null) {
                manager.createNotificationChannel(new NotificationChannel(channel, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // The click opens the app's launch activity with the message's data as extras.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity, a bare intent limited to the app's package is used.
        if (launch == null) {
            launch = new Intent().setPackage(context.getPackageName());
        }
        // Works on a copy and loops over the payload's keys, so removing keys neither touches the
        // payload nor disturbs the loop; keys starting "gcm." or "google.c." are dropped.
        Bundle data = new Bundle(payload.getExtras());
        for (String key : payload.getExtras().keySet()) {
            if (key.startsWith("gcm.") || key.startsWith("google.c.")) {
                data.remove(key);
            }
        }
        launch.putExtras(data).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The uptime request code keeps this PendingIntent apart from earlier ones, so older
        // notifications keep their own extras; Android 12 and later require a mutability flag,
        // here FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), launch,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setContentTitle(payload.getString("gcm.notification.title"))
                .setContentText(payload.getString("gcm.notification.body"))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        String tag = payload.getString("gcm.notification.tag");
        if (TextUtils.isEmpty(tag)) {
            // Without a tag each notification gets its own from the uptime, so they do not replace
            // each other; with the id always 0, a repeated tag replaces the earlier notification.
            tag = "FCM-Notification:" + SystemClock.uptimeMillis();
        }
        return new NotificationSpec(builder, tag, 0);
    }
}
