/*
 * Shows one rotating promotional notification at a time on a fixed id, and can take it down again.
 * sendNotification runs in a main-thread coroutine. It loads a message list from a cached
 * preference string, or from the server when that cache is empty. It picks the entry after the
 * last shown index, downloads its thumbnail, then builds and posts the notification. After a
 * successful post, it stores the index and arms a delayed dismiss. The shared dismissed flag lets
 * a timer that fires after an explicit dismiss do nothing.
 */
package app.push2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.WAPushMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import app.config.ConfigLoader
import app.store.Prefs as Preference
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import logging.Logger
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WANotificationHelper {
    /**
     * Set to false after each successful post and to true by dismiss. The pending timer checks it
     * so a notification that is already gone is not cancelled and logged a second time.
     */
    private var dismissed = false
    /**
     * Coroutines launched here start on the main thread; the suspend helpers below switch to the
     * IO dispatcher for blocking work.
     */
    private val scope = MainScope()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every notification opens FlashActivity with the message's deep link and label. Styles 2 and
     * 3 turn it into a conversation-style notification; any other style keeps the plain title and
     * text.
     */
    private fun buildNotification(context: Context, message: WAPushMessage): Notification {
        val intent = Intent(context, FlashActivity::class.java)
        intent.putExtra("portal", "WASession")
        intent.putExtra("deep_link", message.deeplink)
        intent.putExtra("label", message.label)
        // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
        // new post overwrites the extras of the previous one. Android 12 and above require a
        // mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The channel id "WA" must match the channel created in showNotification.
        val builder =
            androidx.core.app.NotificationCompat.Builder(context, "WA")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(message.title)
                .setContentText(message.body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)
        if (message.style == 2 || message.style == 3) {
            val iUser = androidx.core.app.Person.Builder().setName("Me").setImportant(true).build()
            val iconSender = IconCompat.createWithResource(
                context,
                R.drawable.ic_notification_sender_avatar
            )
            val iSender = androidx.core.app.Person.Builder().setName(message.title)
                .setIcon(iconSender).setImportant(true).build()
            val iMessageStyle = androidx.core.app.NotificationCompat.MessagingStyle.Message(
                message.body, System.currentTimeMillis(), iSender
            )
            // thumbUri is set by sendNotification before the build, from the downloaded thumbnail.
            iMessageStyle.setData("image/*", message.thumbUri)
            val messageStyle =
                androidx.core.app.NotificationCompat.MessagingStyle(iUser).addMessage(iMessageStyle)
            val shortcutIntent =
                Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, FlashActivity::class.java)
            shortcutIntent.putExtra("portal", "shortcut")
            // The shortcut id "1" is fixed, so each push updates the same dynamic shortcut.
            // Android links conversation notifications to a long-lived shortcut through
            // setShortcutInfo.
            val shortcut = ShortcutInfoCompat.Builder(context, "1")
                .setShortLabel(message.title)
                .setIcon(iconSender)
                .setIsConversation()
                .setLongLived(true)
                .setIntent(shortcutIntent)
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
            builder.setStyle(messageStyle).setColor(Color.parseColor("#005330"))
                .setShortcutInfo(shortcut)
            // Each button label becomes an action that fires the same PendingIntent as tapping the
            // notification body.
            message.buttonText?.let {
                it.map {
                    val action = androidx.core.app.NotificationCompat.Action.Builder(
                        null,
                        it,
                        pendingIntent
                    ).build()
                    builder.addAction(action)
                }
            }
        }
        return builder.build()
    }

    /**
     * Glide's blocking get runs on the IO dispatcher. The file is copied into filesDir/images,
     * replacing any earlier copy with the same name. The authority packageName + ".fileProvider"
     * must match a FileProvider declared for the app, or getUriForFile throws.
     */
    private suspend fun downloadImage(context: Context, url: String): Uri =
        withContext(Dispatchers.IO) {
            val file = Glide.with(context).asFile().load(url).submit().get()
            val dir = File(context.filesDir, "images")
            val destFile = File(dir, file.name)
            file.copyTo(destFile, true)
            return@withContext FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider",
                destFile
            )
        }

    /**
     * Reads the cached JSON list. When the cache is empty or holds "[]", it fetches from the
     * server and stores the result with a three-day expiry argument. It then clears the saved
     * index so rotation restarts at the first entry of the new list.
     */
    private suspend fun getMessages(): List<WAPushMessage> = withContext(Dispatchers.IO) {
        val moshi: Moshi = Moshi.Builder().build()
        val listType: Type = Types.newParameterizedType(List::class.java, WAPushMessage::class.java)
        val adapter: JsonAdapter<List<WAPushMessage>> = moshi.adapter(listType)
        var test = Preference.instance.getString("wa_push_messages")
        Logger.d("WANotification", "local messages: $test")
        if (TextUtils.isEmpty(test) || test == "[]") {
            val msgs = getWaPushMessages()
            test = adapter.toJson(msgs)
            Preference.instance.putWithExpiry(
                "wa_push_messages",
                TimeUnit.DAYS.toMillis(3),
                test
            )
            Preference.instance.remove("wa_push_messages_last_index")
        }
        // If the JSON parses to null, the result is an empty list. sendNotification then stops
        // without posting.
        val msgs: List<WAPushMessage> = adapter.fromJson(test) ?: emptyList()
        msgs
    }

    /**
     * Asks the suggest endpoint for at most 10 messages for the configured language and client
     * version. The response body is parsed as a JSON list of WAPushMessage.
     */
    private suspend fun getWaPushMessages(): List<WAPushMessage> {
        val params = mapOf(
            "lang" to ConfigLoader.instance.lang,
            "client_ver" to ConfigLoader.instance.clientVersion,
            "limit" to 10L
        )
        val result: Result = HttpApiHelper.getSuspend("/r/u/users/suggest/wapush", params)
        val content = result.content
        val adapter: JsonAdapter<List<WAPushMessage>> = Moshi.Builder().build()
            .adapter(Types.newParameterizedType(List::class.java, WAPushMessage::class.java))
        return adapter.fromJson(content) ?: emptyList()
    }

    /**
     * Built from two string resources. sendNotification uses it only when loading messages throws,
     * not when the list is merely empty.
     */
    private fun createFallbackMessage(context: Context): WAPushMessage {
        val title = context.getString(R.string.wa_notification_sender)
        val message = context.getString(R.string.wa_notification_message)
        return WAPushMessage(1, title, message, "", "default")
    }

    @JvmStatic
    fun sendNotification(context: Context) {
        Logger.d("WANotification", "send notification")
        if (!NotificationSettings.areEnabled(context)) {
            Logger.d("WANotification", "notifications disabled")
            return
        }
        // The outer try catches anything the inner blocks let through, so a failure only logs and
        // never reaches the coroutine scope.
        scope.launch {
            try {
                val messages = mutableListOf<WAPushMessage>()
                try {
                    messages.addAll(getMessages())
                } catch (e: Exception) {
                    messages += createFallbackMessage(context)
                }
                if (messages.isEmpty()) {
                    Logger.d("WANotification", "empty messages")
                    return@launch
                }
                // Rotate through the messages, wrapping around after the last one
                val lastIndex = Preference.instance.getInt("wa_push_messages_last_index", -1)
                // A stored -1 (nothing shown yet) gives 0. With 3 messages, a stored 0 gives 1 and
                // a stored 2 wraps to 0. A stale stored 7 after the list shrinks also resets to 0.
                val index = if (lastIndex >= messages.size - 1) 0 else lastIndex + 1
                val message = messages[index]
                Logger.d("WANotification", "message: message=$message, index=$index")
                // A failed thumbnail download is logged, and the notification is still posted
                // without the image.
                try {
                    message.thumb?.let {
                        message.thumbUri = downloadImage(context, it)
                    }
                } catch (e: Exception) {
                    Logger.e("WANotification", "download image error.", e)
                }
                try {
                    showNotification(context, message)
                    logPageEvent(
                        "WA", mapOf("portal" to message.label), "Session", "Push", "Show"
                    )
                    dismissed = false
                    // The index is saved only after the post succeeds, so a failed post retries
                    // the same message next time.
                    Preference.instance.putInt("wa_push_messages_last_index", index)
                    scheduleDismiss(context)
                } catch (e: Exception) {
                    Logger.e("WANotification", "send notification error.", e)
                }
            } catch (e: Exception) {
                Logger.e("WANotification", "send notification error.", e)
            }
        }
    }

    private fun scheduleDismiss(context: Context) {
        // The delay is read in seconds; 0 disables auto-dismiss. For example, 30 posts the timer
        // 30000 ms later.
        val delay = ConfigLoader.instance.waSessionPushDismiss
        if (delay == 0L) return
        // Dropping earlier callbacks means only the latest post's timer is pending.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ dismissIfPending(context) }, delay * 1000)
    }

    private fun dismissIfPending(context: Context) {
        // Skips when dismiss already ran after the latest post, so the Dismiss event is logged
        // only for a timer-driven removal.
        if (dismissed) return
        dismiss(context)
        logPageActions("WA", "Session", "Push", "Dismiss")
    }

    @JvmStatic
    fun dismiss(context: Context) {
        Logger.d("WANotification", "dismiss notification")
        val nfm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id 1000 must match the one used by showNotification's notify.
        nfm.cancel(1000)
        dismissed = true
    }

    private fun showNotification(context: Context, message: WAPushMessage) {
        Logger.d("WANotification", "show notification")
        val nfm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8. Calling createNotificationChannel again for an
        // existing "WA" channel does not reset the importance the user has chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "WA", "WA", NotificationManager.IMPORTANCE_HIGH
            )
            nfm.createNotificationChannel(channel)
        }
        nfm.notify(1000, buildNotification(context, message))
    }
}
