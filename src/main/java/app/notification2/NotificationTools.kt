/*
 * Posts a pinned search notification that shows a suggestion in a custom layout, and restyles push
 * notifications as conversation messages. showResidentNotification checks the config flag and
 * skips when a notification with id Int.MIN_VALUE is already active. It then creates the channel
 * and, on the IO dispatcher, hands the result of loadRandomSuggest through createResidentViews and
 * showSearchNotification to showToolNotification. The channel id string is shared by
 * createResidentChannel and showToolNotification, so on API 26+ the channel must exist before
 * posting. applyPushStyle reads title and text back from an existing builder, optionally downloads
 * an image, publishes a conversation shortcut and sets a messaging style.
 */
package app.notification2

import app.ui.extensions.logPageEvent
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.pojo.SearchSuggest
import app.config.ConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import pushbase.NotificationParts.NotificationSpec
import pushbase.PushPayload
import java.io.File
import java.util.HashMap

/**
 * Inflates noti_resident and fills suggest_search with suggest.key; no click handler is set on the
 * views, so taps fall through to the notification's content intent.
 */
private fun buildResidentViews(context: Context, suggest: SearchSuggest): RemoteViews {
    val views = RemoteViews(context.packageName, R.layout.noti_resident)
    views.setTextViewText(R.id.suggest_search, suggest.key)
    return views
}

/**
 * 创建Notification频道
 */
private fun createResidentChannel(context: Context) {
    // Channels exist only from API 26; below that the channel id given to the builder is ignored.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val serviceChannel = NotificationChannel(
        "residentNotificationChannelID",
        "Daily Top",
        NotificationManager.IMPORTANCE_DEFAULT
    ).apply {
        description = "Daily recommended Sticker or Pack"
        //彻底关闭响铃
        setSound(null, null)
    }
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.createNotificationChannel(serviceChannel)
}

private fun createSearchPendingIntent(
    context: Context,
    map: HashMap<String, String>,
    requestCode: Int
): PendingIntent {
    // Every map entry becomes a String extra on an explicit FlashActivity intent.
    val resultIntent = Intent(context, FlashActivity::class.java)
    map.forEach { (k, v) ->
        resultIntent.putExtra(k, v)
    }
    //跳转搜索页
    val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
        context,
        requestCode,
        resultIntent,
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and intent,
    // so the extras above are always fresh; FLAG_IMMUTABLE keeps it usable on API 31+ targets.
    return resultPendingIntent
}


@SuppressLint("MissingPermission")
private fun showToolNotification(context: Context, views: RemoteViews, suggest: SearchSuggest) {
    val notificationManager = NotificationManagerCompat.from(context)
    // When the user has turned notifications off, this returns silently, so neither the log line
    // nor the page event fires.
    if (!notificationManager.areNotificationsEnabled()) return
    //创建Builder
    val builder = NotificationCompat.Builder(context, "residentNotificationChannelID")
    // DecoratedCustomViewStyle wraps the custom views in the system header and small icon, for
    // both the collapsed and expanded states.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        //自定义视图样式
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(views)
            .setCustomBigContentView(views)
    } else {
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(views)
            .setCustomBigContentView(views)
    }
    //设置小图标
    builder.setSmallIcon(R.drawable.ic_stat_ic_notification)

    //设置通知优先级
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setPriority(
        NotificationCompat.PRIORITY_MAX
    )
    //设置拉至顶端
    builder.setOngoing(false)
    //设置主页面跳转
    builder.setContentIntent(
        createSearchPendingIntent(
            context,
            HashMap<String, String>().apply { this["toSearch"] = "search" },
            1
        )
    )
    // The flags are assigned after build() and replace every bit the builder set, so
    // FLAG_ONGOING_EVENT and FLAG_NO_CLEAR win over setOngoing(false).
    val notification = builder.build()
    //设置为常驻模式，不可被清除
    //设置为常驻模式
    notification.flags = Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
    Logger.info("NotificationTools", "showToolNotification: show notification")
    logPageEvent("Noti", mapOf("portal" to "Search"), "Pin", "Show")
    // Uses the same id that showResidentNotification scans for, and posting again with this id
    // replaces the earlier notification.
    notificationManager.notify(Int.MIN_VALUE, notification)

}

/**
 * 处理PushMessage类型的Notification的样式
 * */
@SuppressLint("UnspecifiedImmutableFlag")
fun applyPushStyle(
    context: Context,
    params: PushPayload,
    info: NotificationSpec,
    icon: Icon?
): NotificationSpec {
    // Builds a throwaway notification only to read back its title and text; the string templates
    // turn a missing value into the text "null".
    val tempNotification = info.builder.build()
    val title = "${NotificationCompat.getContentTitle(tempNotification)}"
    val content = "${NotificationCompat.getContentText(tempNotification)}"
    val imageUrl: String? = params.getString("gcm.notification.image")
    Logger.info(
        "NotificationTools",
        "showPushStyle4Noti: $title $content $imageUrl"
    )
    // 创建自己的人信息
    val selfPerson = Person.Builder()
        .setName("Me").setImportant(true)
        .build()

    // 创建对方的人信息
    val senderIconCompat = if (icon == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // Falls back to a bundled avatar when no icon is given or below API 23, where
        // IconCompat.createFromIcon cannot be used.
        IconCompat.createWithResource(context, R.drawable.ic_notification_sender_avatar)
    } else {
        IconCompat.createFromIcon(context, icon)
    }
    // The sender's name is the message text, not the title.
    val senderPerson = Person.Builder()
        .setIcon(
            senderIconCompat
        ).setName(content).setImportant(true)
        .build()

    val imageFileUri: Uri? =
        if (imageUrl.isNullOrEmpty()) null
        else try {
            // submit().get() blocks the calling thread until the download finishes, so this must
            // not run on the main thread; any exception leaves the Uri null and the message goes
            // out without an image.
            val tmpFile = Glide
                .with(context)
                .asFile()
                .load(imageUrl)
                .submit().get()
            val fileDir = File(context.filesDir, "images")
            // Copies the file into filesDir/images under Glide's file name, overwriting any
            // earlier copy; the authority built below must match a FileProvider declared for that
            // directory.
            val myFile = File(fileDir, tmpFile.name)
            tmpFile.copyTo(myFile, true)
            FileProvider
                .getUriForFile(
                    context,
                    context.packageName + ".fileProvider",
                    myFile
                )
        } catch (e: Exception) {
            null
        }
    // The message is stamped with the current time.
    val latestMessage = NotificationCompat.MessagingStyle.Message(
        content,
        System.currentTimeMillis(),
        senderPerson
    ).apply {
        // Attaching the image data lets the messaging style show it inline.
        if (imageFileUri != null) setData("image/*", imageFileUri)
    }
    // 创建消息样式
    val messagingStyle =
        NotificationCompat
            .MessagingStyle(selfPerson)
            .addMessage(latestMessage)

    //Dynamic Shortcuts
    val shortcutIntent = Intent(
        Intent.ACTION_MAIN,
        Uri.EMPTY,
        context,
        FlashActivity::class.java
    )
    // Tags launches from this shortcut with portal=shortcut.
    shortcutIntent.putExtra("portal", "shortcut")
    // The title doubles as the shortcut id, so pushes with the same title update one shortcut
    // instead of adding more.
    val shortcutInfo = ShortcutInfoCompat.Builder(context, title)
        .setShortLabel(title)
        .setIcon(senderIconCompat)
        .setIsConversation()
        .setLongLived(true)
        .setIntent(shortcutIntent)
        .build()
    // Publishes the shortcut as a dynamic shortcut.
    ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfo)

    // 设置 Notification 的样式
    info.builder.setStyle(messagingStyle)
    // From API 23 the large icon comes from the given Icon; below that it is cleared with a null
    // Bitmap.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        info.builder.setStyle(messagingStyle)
            .setLargeIcon(icon)
    } else {
        info.builder.setStyle(messagingStyle)
            .setLargeIcon(null as Bitmap?)
    }
    // Linking the shortcut lets the system treat the notification as a conversation; the same info
    // is returned, its builder mutated in place.
    info.builder.setStyle(messagingStyle)
        .setShortcutInfo(shortcutInfo)
    return info
}

/**
 * Needs an activity for lifecycleScope, so the suggestion load is cancelled when the activity is
 * destroyed.
 */
fun showResidentNotification(context: AppCompatActivity) {
    //判断当前功能已被关闭
    if (!isResidentNotificationEnabled()) return
    //判断通知栏是否有通知
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications needs API 23; below that the duplicate check is skipped and the
        // later notify() simply replaces any existing notification with this id.
        for (mStatusBarNotification in mNotificationManager.activeNotifications) {
            //根据通知的ID来判断
            if (mStatusBarNotification.id == Int.MIN_VALUE) {
                //已有此通知，阻止拉取已经设置的通知
                return
            }
        }
    }
    //创建通知频道
    createResidentChannel(context)
    //load suggest
    context.lifecycleScope.launch {
        // Any exception thrown while this block runs is caught and only logged.
        withContext(Dispatchers.IO) {
            try {
                loadRandomSuggest {
                    val suggest = it
                    showSearchNotification(context, createResidentViews(context, it), suggest)
                }
            } catch (e: Exception) {
                Logger.error("NotificationTools", "showResidentNoti: $e")
            }
        }
    }

}

/**
 * Thin public wrapper over buildResidentViews.
 */
fun createResidentViews(context: Context, suggest: SearchSuggest) = buildResidentViews(context, suggest)

/**
 * Thin public wrapper over showToolNotification.
 */
fun showSearchNotification(context: Context, views: RemoteViews, suggest: SearchSuggest) {
    showToolNotification(context, views, suggest)
}

fun isResidentNotificationEnabled(): Boolean {
    // The feature is on only when the config value is exactly 1.
    return ConfigLoader.getInstance().residentNotificationStyle == 1
}

inline fun launchWhenResumed(activity: FragmentActivity, crossinline toDo: () -> Unit) {
    activity.lifecycleScope.launch {
        // 每次进入RESUMED状态后，延迟300ms执行
        activity.lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
            delay(300L)
            toDo()
        }
    }
}
