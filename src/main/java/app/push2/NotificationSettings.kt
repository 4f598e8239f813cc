/*
 * The short showNotification builds the deep-link intent and a random id, then calls the full one.
 * That one checks the system setting, ensures the channel, attaches the tap intent and any images,
 * and posts under the given id. buildViews fills both custom views from the same title, text and
 * image.
 */
package app.push2

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.calrolin.common.utils.RandomUtil
import com.telegramsticker.tgsticker.R
import core.AppContext
import pushbase.ImageLoader

/**
 * Posts the app's push notifications: styles 1 to 3 in their custom layouts, any other style as a
 * plain (big picture) notification. Call it off the main thread: images are loaded in place.
 */
object NotificationSettings {

    @JvmStatic
    fun areEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The local default push: a click opens the deep link in FlashActivity, marked as from it. */
    @JvmStatic
    fun showNotification(style: Int, title: String, content: String, imageUrl: String?, deeplinkUrl: String) {
        val context = AppContext.get()
        val intent = Intent(context, FlashActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse(deeplinkUrl))
            .putExtra("key_from_default_push", true)
        // A random id between 0 and 1000 makes successive default pushes usually separate
        // notifications instead of replacing one another.
        showNotification(context, style, title, content, null, imageUrl, "default",
            RandomUtil.nextInt(0, 1000), intent, "firebase")
    }

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun showNotification(
        context: Context, style: Int, title: String?, content: String?, icon: String?, bigImage: String?,
        channel: String, id: Int, launchIntent: Intent, channelName: String
    ) {
        // With notifications off, nothing is created or loaded, not even the channel.
        if (!areEnabled(context)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-creating an existing channel id is allowed, so this runs on every post; channels
            // exist only from Android O.
            manager.createNotificationChannel(NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_HIGH))
        }
        // Using the id as the request code keeps the pending intents of different posts apart; a
        // repost with the same id replaces the extras through FLAG_UPDATE_CURRENT.
        val contentIntent = PendingIntent.getActivity(context, id, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent)
        // The large icon is optional: an empty icon url skips the load, and a null bitmap leaves
        // it out.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadBitmap(context, icon)?.let { builder.setLargeIcon(it) }
        }
        // Loaded whatever the style; a null result leaves the custom image view unset and gives
        // the plain style no big picture.
        val image = ImageLoader.loadBitmap(context, bigImage)
        val layoutId = when (style) {
            1 -> R.layout.notification_style_1
            2 -> R.layout.notification_style_2
            3 -> R.layout.notification_style_3
            else -> -1
        }
        // For example, style 2 shows notification_style_small collapsed and notification_style_2
        // expanded, inside the system decoration; style 0 or 4 takes the plain path.
        if (layoutId != -1) {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(buildViews(context, R.layout.notification_style_small, title, content, image))
                .setCustomBigContentView(buildViews(context, layoutId, title, content, image))
        } else if (image != null) {
            // Without an image, the notification shows only the title and text.
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
        }
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }

    private fun buildViews(context: Context, layoutId: Int, title: String?, content: String?, image: android.graphics.Bitmap?): RemoteViews {
        val views = RemoteViews(context.packageName, layoutId)
        views.setTextViewText(R.id.title, title)
        views.setTextViewText(R.id.content, content)
        if (image != null) views.setImageViewBitmap(R.id.image, image)
        return views
    }
}
