/*
 * Shows a default local notification once a day, driven by a background handler thread that checks
 * a window from 12:30 to 22:30 local time. init posts the first tick when the config flag is on,
 * and each tick runs scheduleResend. scheduleResend sends now, waits or skips to tomorrow, then
 * posts the next tick with the chosen delay. Sending picks a random title/body pair and rotates
 * through image and link lists using indices kept in Prefs. It then stores the send time that
 * hasSentToday checks, while nextSendTime stays only in memory for the countdown text.
 */
package app.push2

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.HandlerThread
import app.analytics.EventLogger
import app.config.ConfigLoader
import core.AppContext
import logging.Logger
import app.nav.UriRouter
import app.store.Prefs
import com.telegramsticker.tgsticker.R
import java.util.Calendar
import java.util.Random

object PushChecker {
    private const val LOG_TAG = "PushChecker"

    /**
     * Built on first getHandler call, so the thread starts only once init or sendNow needs it and
     * is never quit. Every message, whatever its what value, runs onResendTick.
     */
    private val handlerLazy = lazy {
        val HandlerThread = HandlerThread("push-check-default")
        HandlerThread.start()
        // Returning true marks the message handled, so Handler.handleMessage is not called.
        Handler(HandlerThread.looper, Handler.Callback {
            onResendTick()
            true
        })
    }

    // prefs
    private const val PREF_LAST_SEND_TIME = "FCM:last_send_time"
    /**
     * Holds the index to use on the next send. It may equal the list size, and the read side wraps
     * that back to 0.
     */
    private const val PREF_LAST_IMAGE_INDEX = "FCM:last_send_image_index"
    private const val PREF_LAST_DEEPLINK_INDEX = "FCM:last_send_deeplink_index"

    /**
     * Used in order, one per send, cycling back to the first after the fifth.
     */
    private val imageUrls = listOf(
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/cdns%2F23da7847-3b10-48b9-b4a6-b35ae60884eb.png?alt=media&token=YOUR_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/cdns%2F997fa43d-08d6-4e21-8530-39ad291ad35a.png?alt=media&token=YOUR_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/cdns%2Fb5530bc4-96bd-4bee-8285-b7446ac8b000.png?alt=media&token=YOUR_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/cdns%2Fb8c7a790-8100-4065-8979-e8c6cbb5df46.png?alt=media&token=YOUR_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/cdns%2Fb2f33794-63ff-43c2-b61e-0031e09479f8.png?alt=media&token=YOUR_TOKEN"
    )

    /**
     * Used in order like imageUrls, through its own persisted index.
     */
    private val deeplinkUrls = listOf(
        "https://links.example/s/cwbjh4",
        "https://links.example/s/tucx32c",
        "https://links.example/s/i4zbgw",
        "https://links.example/s/k4fnvfe",
        "https://links.example/s/qeb5sba",
        "https://links.example/s/j5vvg5",
        "https://links.example/s/kfpktc",
        "https://links.example/s/ohelc7d",
        "https://links.example/s/nncsuob",
        "https://links.example/s/exhy2nl",
        "https://links.example/s/4ek65bc",
        "https://links.example/s/zc2s9ib",
        "https://links.example/s/b9f26jb",
        "https://links.example/s/3v113c",
        "https://links.example/s/rje8drl",
        "https://links.example/s/zaeo07n",
        "https://links.example/s/xlmotz",
        "https://links.example/s/zxxv12h",
        "https://links.example/s/pcgnlzi",
        "https://links.example/s/u7gl3xk",
        "https://links.example/s/k7tgiao",
        "https://links.example/s/zgcnc19",
        "https://links.example/s/peq7w7",
        "https://links.example/s/cwlmrd",
        "https://links.example/s/42ad41s",
        "https://links.example/s/69th7ib",
        "https://links.example/s/6ge3bv",
        "https://links.example/s/7mulngt",
        "https://links.example/s/n98ut6",
        "https://links.example/s/t65xq3t",
        "https://links.example/s/ptcpypk",
        "https://links.example/s/hur2jtp",
        "https://links.example/s/bc6l4t8",
        "https://links.example/s/9sjumsg",
        "https://links.example/s/lq2ix3c",
        "https://links.example/s/ko5i0tm",
        "https://links.example/s/9bk94i2",
        "https://links.example/s/fsh8zyg",
        "https://links.example/s/f1w5lwm",
        "https://links.example/s/gmg8xw",
        "https://links.example/s/w1aanr",
        "https://links.example/s/f63une3c",
        "https://links.example/s/oxfjjs9",
        "https://links.example/s/nqrna3a",
        "https://links.example/s/inoyb8r",
        "https://links.example/s/sardq3g",
        "https://links.example/s/4fj90os",
        "https://links.example/s/xhsc3e",
        "https://links.example/s/klnnac",
        "https://links.example/s/6t3p5n6",
        "https://links.example/s/uzb1nlt",
        "https://links.example/s/o8mcwdv",
        "https://links.example/s/cnrg4jb",
        "https://links.example/s/fybygt8",
        "https://links.example/s/brwdpgp",
        "https://links.example/s/loanw4f",
        "https://links.example/s/k1pys4g",
        "https://links.example/s/sdtith",
        "https://links.example/s/eeewgvj",
        "https://links.example/s/z66gvgj",
        "https://links.example/s/q00u9ri",
        "https://links.example/s/FnI1us",
        "https://links.example/s/1i3eazs",
        "https://links.example/s/yl1lvqo",
        "https://links.example/s/6glbvu8",
        "https://links.example/s/7d7w3mp",
        "https://links.example/s/887nfq",
        "https://links.example/s/9wxpv53",
        "https://links.example/s/0dfcnj",
        "https://links.example/s/lp2y6yn",
        "https://links.example/s/gjih288",
        "https://links.example/s/3h01r6e",
        "https://links.example/s/kx7u12",
        "https://links.example/s/pi9ohi",
        "https://links.example/s/movrnai",
        "https://links.example/s/uoebwjp",
        "https://links.example/s/2fsadkg",
        "https://links.example/s/q7aygc",
        "https://links.example/s/pq5m32u",
        "https://links.example/s/yduXTZ",
        "https://links.example/s/zi7sryf",
        "https://links.example/s/v9u0pnm",
        "https://links.example/s/owtnt29",
        "https://links.example/s/wc963z",
        "https://links.example/s/csicpb",
        "https://links.example/s/x6tkdxw",
        "https://links.example/s/ip51bx",
        "https://links.example/s/pxhygj"
    )


    /**
     * Zero means the first-install time is not loaded yet. A failed lookup leaves it zero, so the
     * lookup repeats on later checks.
     */
    private var installTime = 0L
    /**
     * Not persisted, so it reads 0 after a restart until the first scheduleResend runs.
     */
    private var nextSendTime = 0L

    fun init() {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            Logger.log(LOG_TAG, "feature not opened")
            return
        }
        Logger.log(LOG_TAG, "init")

        // Every tick posts exactly one follow-up, so each call here starts its own chain of ticks.
        getHandler().sendEmptyMessageDelayed(1, 5000L)

    }

    /**
     * hasSentToday compares this stored time against today's midnight, so one call marks the whole
     * current day as done.
     */
    fun markSent() {
        Logger.log(LOG_TAG, "markSend")
        Prefs.get()?.put(PREF_LAST_SEND_TIME, System.currentTimeMillis())
    }

    /**
     * Worked cases with the window 12:30–22:30: at 09:00 with nothing sent, delay is 3h30 to
     * today's 12:30. At 23:00, delay is 13h30 to tomorrow's 12:30. After a send, the target is
     * tomorrow's 12:30, found by adding a fixed 24 hours.
     */
    private fun scheduleResend() {
        Logger.log(LOG_TAG, "resendTime")
        val now = System.currentTimeMillis()
        val window = getSendWindow()
        val sendHour = window.first

        val delay: Long
        // Also true on the install day, so no default push goes out before the first full day.
        if (hasSentToday()) {
            // 今天完成，好~
            delay = sendHour + 86400000L - now
            nextSendTime = sendHour + 86400000L
            Logger.log(LOG_TAG, "resendTime skip  -> " + formatDuration(delay))
        } else if (now < sendHour) {
            // 未到发送时间，好~
            delay = sendHour - now
            nextSendTime = sendHour
            Logger.log(LOG_TAG, "resendTime today -> " + formatDuration(delay))
        } else if (now > window.second) {
            // 时间已经超出范围
            delay = sendHour + 86400000L - now
            nextSendTime = sendHour + 86400000L
            Logger.log(LOG_TAG, "resendTime next  -> " + formatDuration(delay))
        } else {
            // A ready router postpones the send by 30 minutes. The push goes out only on a tick
            // inside the window where isReady() returns false.
            if (UriRouter.isReady()) {
                // 30分钟后再检查
                nextSendTime = System.currentTimeMillis() + 1800000L
                delay = 1800000L
                Logger.log(LOG_TAG, "resendTime delay -> " + formatDuration(delay))
            } else {
                // sendDefaultPush calls markSent, so the next tick takes the already-sent branch.
                sendDefaultPush()
                delay = sendHour + 86400000L - now
                nextSendTime = sendHour + 86400000L
                Logger.log(LOG_TAG, "resendTime now   -> " + formatDuration(delay))
            }
        }
        getHandler().sendEmptyMessageDelayed(1, delay)
    }

    /**
     * Hours are not wrapped at 24: 95,000,000 ms gives 95,000 s, shown as 26:23:20. A negative
     * input puts minus signs into the fields.
     */
    private fun formatDuration(milliseconds: Long): String {
        val seconds = milliseconds / 1000
        val hours = seconds / 3600
        val minutes = (seconds / 60) % 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
    }

    /**
     * Uses today's date in the default time zone. Milliseconds are not reset, so both bounds carry
     * the current millisecond value.
     */
    private fun getSendWindow(): Pair<Long, Long> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 12)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)
        val sendHour = calendar.timeInMillis
        calendar.set(Calendar.HOUR_OF_DAY, 22)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)
        val cutOffTime = calendar.timeInMillis
        return Pair(sendHour, cutOffTime)
    }

    private fun sendDefaultPush() {
        Logger.log(LOG_TAG, "sendDefaultPush")
        // Read as flat pairs: even slots hold titles and the following odd slots hold bodies.
        val items = AppContext.get().resources.getStringArray(R.array.fcm_push_default_info)
        if (items.size == 0) {
            return
        }
        // With 6 entries, index is 0..2, and index 2 shows items[4] and items[5]. An odd trailing
        // entry is never chosen.
        val index = Random().nextInt(items.size / 2)
        // Wraps at read time: after the fifth image, 5 is stored, and the next read resets it to
        // 0.
        var imageNum = Prefs.get().getInt(PREF_LAST_IMAGE_INDEX, 0)
        if (imageNum >= imageUrls.size) imageNum = 0
        val imageUrl = imageUrls[imageNum]
        Prefs.get().put(PREF_LAST_IMAGE_INDEX, imageNum + 1)
        var deeplinkNum = Prefs.get().getInt(PREF_LAST_DEEPLINK_INDEX, 0)
        if (deeplinkNum >= deeplinkUrls.size) deeplinkNum = 0
        val deeplinkUrl = deeplinkUrls[deeplinkNum]
        Prefs.get().put(PREF_LAST_DEEPLINK_INDEX, deeplinkNum + 1)
        NotificationSettings.showNotification(
            1,
            items[index * 2],
            items[index * 2 + 1],
            imageUrl,
            deeplinkUrl
        )
        EventLogger.logEvent(AppContext.get(), "Noti", "Default", "Send")
        // Stores the send time so later ticks today see hasSentToday as true.
        markSent()
    }

    /**
     * Counts today as done when the app was first installed after local midnight or the last
     * stored send is after it.
     */
    private fun hasSentToday(): Boolean {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val timeZero = calendar.timeInMillis
        // The package lookup runs only while the cached value is still zero.
        if (installTime == 0L) {
            try {
                val info: PackageInfo? =
                    AppContext.get().packageManager.getPackageInfo(AppContext.get().packageName, 0)
                installTime = info?.firstInstallTime ?: 0
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        if (installTime > timeZero) return true
        return Prefs.get().getLong(PREF_LAST_SEND_TIME) > timeZero
    }

    /**
     * Sends regardless of the window or earlier sends. The following scheduleResend posts one more
     * tick next to any already pending, targeting tomorrow's 12:30.
     */
    fun sendNow() {
        sendDefaultPush()
        scheduleResend()
    }

    /**
     * Subtracts the current time from the in-memory target. Before any scheduling the target is 0,
     * which gives a large negative value.
     */
    fun getCountdown(): String {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            return "--:--:--"
        }
        return formatDuration(nextSendTime - System.currentTimeMillis())
    }

    fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra logs nothing.
        if (intent?.getBooleanExtra("key_from_default_push", false) == true) {
            EventLogger.logEvent(AppContext.get(), "Noti", "Default", "Click")
        }
    }

    private fun onResendTick() {
        scheduleResend()
    }

    private fun getHandler(): Handler {
        return handlerLazy.value
    }
}
