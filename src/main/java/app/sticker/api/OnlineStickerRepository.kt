/*
 * Fetches one page of online stickers synchronously by wrapping an asynchronous HTTP callback in a
 * gate and waiting on it. fetchStickers builds the query, tracks the next page per portal in
 * pageIndex, and reports analytics through reportPull. On a successful reply, parseStickers turns
 * the body into OnlineSticker models with some fields skipped. An AtomicBoolean decides whether
 * the callback or the waiting caller settles the call first, so a reply arriving after the wait
 * changes nothing.
 */
package app.sticker.api

import app.analytics.EventLogger
import app.config.ConfigLoader
import core.AppContext
import app.store.Prefs
import app.sticker.ActivityFlags
import app.ui.extensions.logPageActions
import app.util2.StringUtils
import app.util2.ThreadUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

internal object OnlineStickerRepository {
    // Next page to request, keyed by portal
    private val pageIndex = Collections.synchronizedMap<String, Int>(HashMap())

    /**
     * Gson skips any field named updateTime, author or area in every class, so those values are
     * never read from the JSON.
     */
    private class StickerExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * Builds a new Gson with the exclusion strategy on each call and passes it, with the raw
     * response text, to BaseDataModel.createModels.
     */
    private fun parseStickers(data: String): List<OnlineSticker> {
        return BaseDataModel.createModels(
            data,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(
                StickerExclusionStrategy()
            ).create()
        )
    }

    /**
     * Logs a plain request event, or for a pull, a pull event that carries the time since the
     * previous pull; only pulls update last_pull_time in Prefs.
     */
    private fun reportPull(forceUpdate: Boolean, cursor: String?) {
        // An unforced request without a cursor counts as a pull
        val isPull = !forceUpdate && cursor.isNullOrBlank()
        if (!isPull) {
            EventLogger.logEvent(AppContext.get(), "Api", "List", "OnLoad", "Request")
            return
        }

        val prev = Prefs.getInstance().getLong("last_pull_time", 0L)
        val now = System.currentTimeMillis()
        Prefs.getInstance().putLong("last_pull_time", now)
        // A missing stored time gives 0, which is logged as "0"; for example, prev 1,000,000 and
        // now 1,300,000 give 300,000 ms, which goes to minuteDurationBucket.
        val duration = if (prev == 0L) 0L else (now - prev)

        val builder = EventLogger.newParamsBuilder()
        builder.put("duration", if (duration == 0L) "0" else EventLogger.minuteDurationBucket(duration))
        EventLogger.logWithParams(
            AppContext.get(),
            "Api",
            builder.build(),
            "List",
            "OnPull",
            "Request"
        )
    }

    /**
     * Blocks the calling thread while waiting for the callback, and returns null if anything
     * thrown on this thread escapes.
     */
    fun fetchStickers(
        listType: StickerListType,
        cursor: String?,
        forceUpdate: Boolean,
        portal: String
    ): List<OnlineSticker>? {
        try {
            logPageActions("Api", "Sticker", "Request")
            reportPull(forceUpdate, cursor)

            val params = mutableMapOf<String, Any>()
            params["limit"] = 18
            params["anim"] = 0

            // A null cursor resets to page 1, while a blank cursor keeps the stored page and sends
            // no after; e.g. null sends page 1, a success stores 2, and a later cursor "x" sends
            // page 2 with after=x.
            if (cursor == null) {
                pageIndex[portal] = 1
            }
            if (!cursor.isNullOrBlank()) {
                params["after"] = cursor
            }
            // If nothing was ever stored for this portal, for example on a first call with a
            // non-null cursor, no page parameter is sent.
            val page = pageIndex[portal]
            if (page != null) {
                params["page"] = page
            }

            params["client_ver"] = ConfigLoader.getInstance().appInstallTime
            val activeDay = ActivityFlags.getActiveDay()
            params["day"] = activeDay

            val count = 1
            val gate = ThreadUtils.createGate(count)
            val holder = ThreadUtils.ValueHolder<List<OnlineSticker>?>()
            // Set once, by either a successful callback or the caller giving up on the wait.
            val settled = AtomicBoolean(false)
            // NEW and any other value use the news path.
            val path = when (listType) {
                StickerListType.SHOW -> "/r/s/tabs/shows"
                StickerListType.TOP -> "/r/s/tabs/tops"
                else -> "/r/s/tabs/news"
            }
            HttpApiHelper.get(
                path, params,
                null, forceUpdate, 0L,
                object : ResultCallback<Result> {
                    // Failure only releases the gate and leaves holder unset.
                    override fun onFailure(t: Result) {
                        logPageActions("Api", "Sticker", "Request", "Failed")
                        gate.release()
                    }

                    override fun onSuccess(t: Result) {
                        logPageActions("Api", "Sticker", "Request", "Succ")
                        val content = t.content
                        val stickers = parseStickers(content)
                        // Parsing runs before this check, so a late reply is still parsed but then
                        // dropped, leaving pageIndex and holder untouched.
                        if (!settled.compareAndSet(false, true)) {
                            return
                        }
                        pageIndex[portal] = (pageIndex[portal] ?: 1) + 1
                        holder.setValue(stickers)
                        gate.release()
                    }
                }
            )
            // Waits up to 20 s; winning the flag here settles the call so a later success is
            // ignored, and if the callback already won, a second wait of up to 20 s follows.
            gate.await(20000L)
            if (!settled.compareAndSet(false, true)) {
                gate.await(20000L)
            }
            return holder.getValue()
        } catch (ignore: Throwable) {
            return null
        }
    }
}
