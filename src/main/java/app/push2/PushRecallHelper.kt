/*
 * Fetches a list of recall items from a server at most once per active day, caches it in Prefs and
 * shows one item per run as a notification that opens FlashActivity with the item's short link.
 * startRecallJob checks notification permission and the daily limit, then launches doWork, which
 * takes one item from fetchRecallData, waits out minDelay, bumps the per-day counter and posts
 * through showRecallData. The Prefs keys shared across runs are the last fetch day, the cached
 * JSON, a per-day next index and a per-day count. showPermissionNotice runs separately and, on
 * Android 13 and later, posts a blank notification on a temporary channel.
 */
package app.push2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calrolin.common.utils.RandomUtil
import app.util2.ThreadUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.initializer.NotificationPermissionChecker
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.PushRecallData
import com.bratelio.sticker.push.PushRecallDataJsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.config.ConfigLoader
import app.nav.UriRouter
import app.sticker.ActivityFlags
import app.store.Prefs
import app.ui.extensions.logPageActions
import app.util2.ImageLoader
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import logging.Logger
import app.image.ImageLoadCallback
import core.AppContext

object PushRecallHelper {

    /**
     * Any exception from the system call is swallowed by runCatching, and a null context ends the
     * method with no effect.
     */
    private fun deleteChannel(id: String) {
        runCatching {
            val context = AppContext.getContext() ?: return
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.deleteNotificationChannel(id)
        }
    }

    /**
     * Returns null below Android O, where channels do not exist, so callers skip
     * createNotificationChannel; the id "blank" must match the builder in showPermissionNotice and
     * the deleteChannel call.
     */
    private fun createBlankChannel(): NotificationChannel? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("blank", ":)", NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                setShowBadge(false)
            }
        } else {
            null
        }
    }

    /**
     * The id "push_recall" must match the channel id given to the builder in showRecallData.
     */
    private fun createRecallChannel(): NotificationChannel? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("push_recall", "Recall", NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(true)
                setShowBadge(true)
            }
        } else {
            null
        }
    }

    /**
     * Registers the generated item adapter so the list adapter can parse a JSON array of items; a
     * new adapter is built on every fetch.
     */
    private fun createRecallAdapter(): JsonAdapter<List<PushRecallData>> {
        val moshi = Moshi.Builder().add(
            PushRecallData::class.java,
            PushRecallDataJsonAdapter(Moshi.Builder().build())
        ).build()
        return moshi.adapter(Types.newParameterizedType(List::class.java, PushRecallData::class.java))
    }

    // Requests the server once per new day; otherwise emits the next cached item for the day.
    private fun fetchRecallData(): Flow<PushRecallData> = callbackFlow<PushRecallData> {
        try {
            val adapter = createRecallAdapter()
            val lastFetchDay = Prefs.store().getInt("push_recall_last_fetch_day", -1)
            val day = ActivityFlags.getActiveDay()
            val content = Prefs.store().getString(
                "push_recall_cache"
            )
            // The server is called only when the active day has moved past the recorded fetch day,
            // e.g. last fetch day 3 and active day 4; a second run on day 4 reads the cache
            // instead.
            if (day > lastFetchDay) {
                HttpApiHelper.get(
                    "/r/u/users/suggest/push",
                    mapOf<String, Any>(
                        "client_ver" to ConfigLoader.getInstance().appInstallTime,
                        "day" to day,
                        "limit" to 6
                    ),
                    null,
                    false,
                    0L,
                    object : ResultCallback<Result> {
                        override fun onSuccess(result: Result?) {
                            kotlin.runCatching {
                                // A null body, a null parse result or any exception makes the
                                // block yield null, which closes the flow with no item and leaves
                                // the fetch day unrecorded, so a later run that day asks the
                                // server again.
                                val content = result?.content!!
                                val sourceList = adapter.fromJson(
                                    content
                                )!!
                                // Zero or one item leaves nothing to serve on later runs, so the
                                // old cache is dropped.
                                if (sourceList.size <= 1) {
                                    Prefs.store().remove(
                                        "push_recall_cache"
                                    )
                                }
                                Prefs.store().put(
                                    "push_recall_last_fetch_day",
                                    day
                                )
                                val first = sourceList.firstOrNull()
                                // Removes the next-index key of the previously fetched day so old
                                // day keys do not pile up.
                                Prefs.store().remove(
                                    "push_recall_cache_day${lastFetchDay}_next"
                                )
                                // Item 0 is sent now, so the stored index starts at 1; with six
                                // items, this run shows item 0 and later runs the same day show
                                // items 1 through 5.
                                if (sourceList.size > 1) {
                                    Prefs.store().put(
                                        "push_recall_cache_day${day}_next",
                                        1
                                    )
                                    Prefs.store().put(
                                        "push_recall_cache",
                                        content
                                    )
                                }
                                first
                            }.getOrNull()
                                ?.let {
                                    // Sending one value and then closing lets first() in doWork
                                    // receive exactly that item.
                                    trySend(it)
                                    channel.close()
                                }
                                ?: channel.close()
                        }

                        override fun onFailure(result: Result?) {
                            channel.close()
                        }
                    }
                )
            } else {
                // With no cache, nothing can be shown until the next fetch day; the flow closes
                // empty and first() in doWork throws, which its catch logs.
                if (content.isNullOrBlank()) {
                    channel.close()
                } else {
                    val next = Prefs.store().getInt("push_recall_cache_day${day}_next")
                    val sourceList = adapter.fromJson(
                        content
                    )!!
                    // With six items and next 5, 5 + 1 >= 6, so the cache and index are removed
                    // while item 5 is still sent; with next 2, the stored index becomes 3.
                    if (next + 1 >= sourceList.size) {
                        Prefs.store().remove("push_recall_cache")
                        Prefs.store().remove("push_recall_cache_day${day}_next")
                    } else {
                        Prefs.store().put("push_recall_cache_day${day}_next", next + 1)
                    }
                    // An index past the end of the list sends nothing.
                    if (next < sourceList.size) {
                        trySend(sourceList[next])
                    }
                    channel.close()
                }
            }
        } catch (e: Throwable) {
            // Parse or Prefs errors on the cache path end here and close the flow without an item.
            Logger.error("PushRecallHelper", e)
            channel.close()
        }
        // callbackFlow needs awaitClose to stay open until a callback closes the channel; without
        // it the flow fails with IllegalStateException.
        awaitClose { }
    }

    /**
     * Turns the callback-based loader into a flow that emits at most one bitmap; a failed load
     * completes it empty, so firstOrNull returns null.
     */
    private fun getBitmapFromUrl(url: String): Flow<Bitmap> = callbackFlow<Bitmap> {
        val callback = object : ImageLoadCallback {
            override fun onSuccess(bitmap: Bitmap) {
                trySend(bitmap)
                channel.close()
            }

            override fun onFailed() {
                channel.close()
            }
        }
        var ref: ImageLoadCallback? = callback
        runCatching {
            ImageLoader.loadBitmap(
                url,
                callback
            )
        }
        awaitClose { ref = null }
    }

    private suspend fun showRecallData(data: PushRecallData) {
        Logger.info("PushRecallHelper", "showRecallData: ")
        val context = AppContext.getContext() ?: return
        val intent = Intent(context, FlashActivity::class.java).apply {
            putExtra("deep_link", data.shortLink)
            putExtra("from_recall", true)
        }
        // From Android 12, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there.
        val TARGET_FLAGS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else
            PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context,
            intent.hashCode(),
            intent,
            TARGET_FLAGS)
        var largeIcon: Bitmap? = null
        // A null or blank cover skips the image load; otherwise firstOrNull suspends until the
        // load ends, and a failure leaves a text-only notification.
        data.cover?.let {
            if (it.isBlank()) null else it
        }?.let {
            largeIcon = getBitmapFromUrl(it).firstOrNull()
        }
        val title = data.title
        val builder =
            NotificationCompat.Builder(context, "push_recall")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title ?: "")
                .setContentText(
                    data.subTitle
                )
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(1)

        largeIcon?.let {
            builder.setStyle(
                NotificationCompat.BigPictureStyle().bigPicture(it)
            )
        }
        val notification = builder.build()

        val notificationManager = NotificationManagerCompat.from(context)

        createRecallChannel()?.let {
            notificationManager.createNotificationChannel(it)
        }
        // The fixed id (1 shl 30 = 1073741824) makes each new recall replace the previous one
        // instead of stacking.
        notificationManager.notify(1 shl 30, notification)
        logPageActions("Noti", "Recall", "Show")
    }

    // Posts a one-off blank notification and removes its channel a second later.
    fun showPermissionNotice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        if (Prefs.store().getBoolean(
                "noti_permission_checked",
                false
            )
        ) {
            return
        }
        // The flag is stored before the context check, so a null context still marks the notice as
        // done and it is never retried.
        Prefs.store()
            .put("noti_permission_checked", true)
        val context = AppContext.getContext() ?: return
        val notification =
            NotificationCompat.Builder(context, "blank")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(" ")
                .setAutoCancel(true)
                .setPriority(0)
                .build()

        val notificationManager = NotificationManagerCompat.from(context)

        createBlankChannel()?.let {
            notificationManager.createNotificationChannel(it)
        }
        notificationManager.notify(RandomUtil.nextInt(0, 1000), notification)
        // The channel is deleted one second after notify, giving the blank notification time to
        // post first.
        ThreadUtils.postDelayed({
            deleteChannel("blank")
        }, 1000)
    }

    /**
     * minDelay defaults to 10000 ms.
     */
    suspend fun doWork(retry: Int = 1, minDelay: Long = 10 * 1000) {
        try {
            val start = SystemClock.elapsedRealtime()
            // flowOn moves the fetch onto the IO dispatcher; catch only logs upstream errors, so
            // the flow then ends empty and first() throws into the outer catch.
            val data = fetchRecallData().flowOn(Dispatchers.IO).catch {
                Logger.warn(
                    "PushRecallHelper", "fetch error", it
                )
            }.first()
            Logger.info("PushRecallHelper", "doWork: fetch success=$data")
            // Keeps at least minDelay between the start of the fetch and showing the notification
            val delay = start + minDelay - SystemClock.elapsedRealtime()
            // If the fetch took 3000 ms with minDelay 10000, the coroutine waits the remaining
            // 7000 ms.
            if (delay > 0) kotlinx.coroutines.delay(delay)
            // The counter is raised before the router check, so a run that shows nothing still
            // counts toward config.count.
            val countKey = "push_recall_day${ActivityFlags.getActiveDay()}_count"
            Prefs.store().put(
                countKey,
                Prefs.store().getInt(countKey) + 1
            )
            // The notification is posted only while UriRouter.isReady() returns false.
            if (!UriRouter.isReady()) {
                showRecallData(data)
            }
        } catch (e: Throwable) {
            Logger.error("PushRecallHelper", e)
        }
    }

    fun startRecallJob() {
        // The return statements inside this inline lambda leave startRecallJob itself, and
        // runCatching swallows any exception from the checks.
        runCatching {
            if (!NotificationPermissionChecker.isEnabled(AppContext.getContext())) {
                return
            }
            val context = AppContext.getContext() ?: return
            val config = ConfigLoader.getInstance().recallConfig ?: return
            val key = "push_recall_day${ActivityFlags.getActiveDay()}_count"
            // The per-day count is compared with the config count but is not raised here.
            if (Prefs.store().getInt(key) >= config.count) {
                return
            }
            // The coroutine is launched on GlobalScope, so it is not tied to any lifecycle and
            // runs until doWork returns.
            GlobalScope.launch {
                doWork()
            }
        }
    }
}
