/*
 * Receives Firebase data messages, routes them, and builds system notifications. onMessageReceived
 * drops empty payloads and those with type 0, hands payloads carrying "pushType" to
 * UserNotificationMessager, and turns a "notification" plus "intent" JSON pair into a notification
 * that opens FlashActivity. onShowNotification, a hook of NotificationServiceBase, receives a
 * prepared spec and an optional bitmap. Style 4 goes through applyPushStyle, styles 1 to 3 get
 * custom RemoteViews layouts, and any other style posts the spec unchanged. buildLargeIcon
 * supplies the large icon for both paths, and reportLargeIconResult logs whether its URL download
 * worked.
 */
package com.bratelio.sticker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.calrolin.common.utils.RandomUtil;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.util2.DebugUtils;
import app.notification2.NotificationToolsKt;
import app.push2.NotificationSettings;
import app.push2.PushChecker;
import app.notification.UserNotificationMessager;

import pushbase.ImageLoader;
import pushbase.NotificationParts;
import pushbase.NotificationServiceBase;
import pushbase.PushPayload;

import logging.Logger;

import org.json.JSONObject;

import core.AppContext;

import java.util.Iterator;
import java.util.Map;

public class PushMessagingService extends NotificationServiceBase {

    private static final String TAG = "PushMessagingService";


    /**
     * Tries the "large_icon_static" URL first and falls back to the drawable named by
     * "large_icon"; returns null when neither yields an icon. If the bitmap loads but the API
     * level is below 23, the method still falls through to the drawable lookup.
     */
    @Nullable
    private Icon buildLargeIcon(PushPayload pushMessage){
        if(pushMessage == null){
            return null;
        }

        // static
        String url = pushMessage.getString("large_icon_static");
        if (!TextUtils.isEmpty(url)) {
            Bitmap largeIcon = ImageLoader.loadBitmap(AppContext.get(), url);
            Logger.d(TAG, "bitmap is null = " + (largeIcon == null));
            // Reported for every non-empty URL, whatever the API level, so a success here does not
            // mean the bitmap icon is the one returned.
            reportLargeIconResult(largeIcon != null, pushMessage);
            if (largeIcon != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Icon.createWithBitmap(largeIcon);
                }
            }
        }

        // drawable.
        String iconId = pushMessage.getString("large_icon");
        if (TextUtils.isEmpty(iconId)) {
            return null;
        }

        try {
            // A name with no matching drawable gives id 0. The icon is then returned only if
            // loadDrawable produces a drawable, and any exception leads to null.
            int id = AppContext.get().getResources().getIdentifier(iconId, "drawable", AppContext.get().getPackageName());
            Icon icon = null;
            Drawable iconDrawable = null;
            // Below API 23 both locals stay null, so this branch always ends in null there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                icon = Icon.createWithResource(AppContext.get(), id);
                iconDrawable =icon.loadDrawable(AppContext.get());
            }

            if (iconDrawable != null) {
                return icon;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Both "notification" and "intent" hold JSON strings. Title and body default to the app name,
     * channel defaults to "default" and style to 0. Any parse or display failure is logged, and no
     * notification is shown.
     */
    private void showNotificationFromPayload(Map<String, String> data) {
        try {
            JSONObject notification = new JSONObject(data.get("notification"));
            String title = notification.optString("title", getString(R.string.app_name));
            String content = notification.optString("body", getString(R.string.app_name));
            String icon = notification.optString("icon");
            String bigImage = notification.optString("image");
            String channel = notification.optString("channel", "default");
            int style = notification.optInt("style", 0);
            Intent launchIntent = new Intent(this, FlashActivity.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.putExtra("push", true);
            JSONObject intentNode = new JSONObject(data.get("intent"));
            Iterator<String> iterator = intentNode.keys();
            // Every key of the intent object becomes a string extra next to the fixed "push" flag,
            // so FlashActivity can tell this launch came from a push.
            while (iterator.hasNext()) {
                String key = iterator.next();
                launchIntent.putExtra(key, intentNode.getString(key));
            }
            // Receipt is logged and marked sent before showNotification runs, so both happen even
            // if displaying later throws.
            EventLogger.logEvent(this, "Noti", "Recv");
            PushChecker.INSTANCE.markSent();
            // The id comes from RandomUtil.nextInt(0, 1000) rather than a constant, so separate
            // pushes can get different ids instead of sharing one slot.
            NotificationSettings.showNotification(this, style,
                    title, content, icon, bigImage, channel, RandomUtil.nextInt(0, 1000),
                    launchIntent, "firebase");
        } catch (Throwable e) {
            Logger.e(TAG, "parseNotification: ", e);
        }
    }

    @Override
    public void onShowNotification(PushPayload pushMessage, NotificationParts.NotificationSpec spec, final Bitmap bitmap) {
        Logger.d(TAG, "onShowNotification");
        if (DebugUtils.hasDebugMode()) {
            Logger.d(TAG, "staticUrl = " + pushMessage.getString("large_icon_static"));
        }
        // A missing style becomes 0. Style 0 has no layout, so the spec is posted as built.
        Integer style = pushMessage.getInteger("style");
        if (style == null) {
            style = 0;
        }
        final Icon largeIcon = buildLargeIcon(pushMessage);
        // Style 4 returns early with its own spec; the bitmap parameter is not used on this path.
        if(style == 4){
            final NotificationParts.NotificationSpec pushStyleSpec = NotificationToolsKt.applyPushStyle(this, pushMessage, spec,  largeIcon);

            NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationMgr.notify(pushStyleSpec.tag, pushStyleSpec.id, pushStyleSpec.builder.build());
            return;
        }

        int layoutId = layoutForStyle(style);
        if (layoutId != -1) {
            try {
                // Building once lets the custom views read back the title and text already set on
                // the builder, so both layouts show the same strings as the standard notification.
                Notification notification = spec.builder.build();
                RemoteViews expandedViews = new RemoteViews(getPackageName(),
                        layoutId);

                expandedViews.setTextViewText(R.id.title, NotificationCompat
                        .getContentTitle(notification));
                expandedViews.setTextViewText(R.id.content, NotificationCompat
                        .getContentText(notification));
                if (bitmap != null) {
                    expandedViews.setImageViewBitmap(R.id.image, bitmap);
                }
                RemoteViews collapsedViews = new RemoteViews(getPackageName(),
                        R.layout.notification_style_small);
                collapsedViews.setTextViewText(R.id.title, NotificationCompat
                        .getContentTitle(notification));
                collapsedViews.setTextViewText(R.id.content, NotificationCompat
                        .getContentText(notification));
                if (bitmap != null) {
                    collapsedViews.setImageViewBitmap(R.id.image, bitmap);
                }
                // DecoratedCustomViewStyle keeps the system header and actions around the custom
                // collapsed and expanded views.
                spec.builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    spec.builder.setLargeIcon(largeIcon);
                } else {
                    // Below API 23 the Icon overload is unavailable, so any large icon is cleared
                    // instead.
                    spec.builder.setLargeIcon((Bitmap) null);
                }
                spec.builder.setCustomContentView(collapsedViews);
                spec.builder.setCustomBigContentView(expandedViews);
            } catch (Exception ignored) {
            }
        }
        // Reached for every style except 4. If building the custom views threw, the builder keeps
        // whatever changes were made before the failure.
        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(spec.tag, spec.id, spec.builder.build());
    }

    /**
     * Does nothing unless the remote config flag is on. The "google.c.a.m_l" label is attached
     * only when non-empty, and the event path ends in "Succ" or "Fail" according to downSucc.
     */
    public void reportLargeIconResult(boolean downSucc, PushPayload pushMessage) {
        if(!ConfigLoader.getInstance().isPushLargeIconStaticDownloadEventEnabled()){
            return;
        }
        String label = pushMessage.getString("google.c.a.m_l");
        EventLogger.ParamsBuilder params = EventLogger.newParamsBuilder();
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }
        if (downSucc) {
            EventLogger.logWithParams(this, "Noti", params.build(), "Large", "Icon", "Static", "Download", "Succ");
        } else {
            EventLogger.logWithParams(this, "Noti", params.build(), "Large", "Icon", "Static", "Download", "Fail");
        }
    }

    /**
     * Maps styles 1 to 3 to their expanded layouts and returns -1 for anything else, which makes
     * the caller skip the custom views.
     */
    private int layoutForStyle(int style) {
        int layoutId = -1;
        switch (style) {
            case 1:
                layoutId = R.layout.notification_style_1;
                break;
            case 2:
                layoutId = R.layout.notification_style_2;
                break;
            case 3:
                layoutId = R.layout.notification_style_3;
                break;
            default:
                break;
        }
        return layoutId;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
    }

    @Override
    public void onDeletedMessages() {
        Logger.d(TAG, "onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            Logger.d(TAG, "onMessageReceived: " + message.getData());
            Map<String, String> data = message.getData();
            if (data.isEmpty()) return;
            // A non-numeric "type" makes parseInt throw; the catch below logs it and the message
            // is dropped.
            if (data.containsKey("type") && Integer.parseInt(data.get("type")) == 0) {
                return;
            }
            if (data.containsKey("pushType")) {
                UserNotificationMessager.dispatch(data);
                return;
            }
            // Payloads that match none of these cases are silently ignored.
            if (data.containsKey("notification") && data.containsKey("intent")) {
                showNotificationFromPayload(data);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "onMessageReceived: ", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The base class handles the token first; this override only adds a log line.
        super.onNewToken(token);
        Logger.d(TAG, "onNewToken: " + token);
    }
}
