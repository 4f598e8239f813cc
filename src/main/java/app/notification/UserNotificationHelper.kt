/*
 * Posts a system notification for a NotificationBean. post loads the bean's cover bitmap
 * asynchronously and falls back to the launcher icon on failure. Either path ends in
 * showNotification, which builds a notification whose tap opens UserNotificationHandlerActivity
 * with the bean as the "bean" extra. It then registers the "default" channel where supported and
 * notifies under a random id. Nothing is shown until the image callback fires.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import core.AppContext
import app.grid.NotificationBean
import app.image.ImageLoadCallback
import app.util2.ImageLoader
import com.calrolin.common.utils.RandomUtil
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity

class UserNotificationHelper {
    companion object NotificationPoster {
        /**
         * The builder's constructor names channel "firebase", but the later
         * setChannelId("default") takes precedence, matching the id of the channel that
         * createChannel builds.
         */
        private fun showNotification(bean: NotificationBean, bitmap: Bitmap) {
            val context = AppContext.context
            val intent = Intent(context, UserNotificationHandlerActivity::class.java)
            intent.putExtra("bean", bean)
            // Each post uses its notification id as request code, so FLAG_CANCEL_CURRENT only cancels
            // the intent of a notification this one replaces, and this one carries the current bean.
            val notificationId = RandomUtil.nextInt(0, 1000)
            val contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, "firebase")
                .setLargeIcon(bitmap)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Someone@you")
                .setContentText(bean.text)
                .setChannelId("default")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setNumber(1)
                .build()
            val manager = NotificationManagerCompat.from(AppContext.context)
            // The channel is registered right before notify because on Android O and later a
            // notification needs an existing channel. Below O, createChannel returns null and this
            // step is skipped.
            val channel = createChannel()
            if (channel != null) {
                manager.createNotificationChannel(channel)
            }
            // The same random id keys both notify and the PendingIntent, so a later post drawing
            // the same id replaces this notification.
            manager.notify(notificationId, notification)
        }

        /**
         * Only builds the channel object, with high importance, lights and a badge. Registering it
         * is left to the caller, and the method returns null below O, where NotificationChannel
         * does not exist.
         */
        fun createChannel(): NotificationChannel? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("default", "firebase", NotificationManager.IMPORTANCE_HIGH)
                channel.enableLights(true)
                channel.setShowBadge(true)
                return channel
            }
            return null
        }

        /**
         * Returns immediately; the notification is posted from whichever callback ImageLoader
         * invokes.
         */
        fun post(bean: NotificationBean) {
            ImageLoader.loadBitmap(bean.cover, object : ImageLoadCallback {
                override fun onFailed() {
                    createChannel()
                    // Without a cover, the launcher icon decoded from resources serves as the
                    // large icon, so a notification still appears.
                    val bitmap = BitmapFactory.decodeResource(AppContext.context.resources, R.mipmap.ic_launcher)
                    showNotification(bean, bitmap)
                }

                override fun onSuccess(bitmap: Bitmap) {
                    createChannel()
                    showNotification(bean, bitmap)
                }
            })
        }
    }
}
