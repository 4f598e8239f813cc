/*
 * Wraps the bookmark and sticker-collection endpoints of a remote HTTP API and keeps related local
 * state in Prefs. The suspend functions build each request path by putting the bookmark id into a
 * template and adding a client_ver query value. They turn any failure or throw into false or null.
 * The Async variants run them in GlobalScope and pass the result to an optional callback. The two
 * paged loaders share three synchronized collections keyed by portal string: a cursor, a page
 * number and an in-flight mark. These allow one request per portal at a time, and each success
 * moves the cursor forward until the value "end" is stored. The other methods read and append
 * string arrays in Prefs that hold bookmark names, favored names, cached ids and per-action
 * collection ids.
 */
package app.sticker.api

import android.util.Pair
import app.analytics.EventLogger
import app.callback.PackLoadCallback
import app.config.ConfigLoader
import core.AppContext
import logging.Logger
import app.sticker.ActivityFlags
import app.store.Prefs
import app.util2.CollectionUtils
import app.util2.StringUtils
import app.util2.UuidUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import app.util2.ThreadUtils
import com.calrolin.user.UserManager
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

object BookmarkApiHelper {

    /**
     * The paging cursor per portal. It holds the id of the last item of the previous page, or
     * "end" once a page came back short or a first-page request failed. When no entry exists, the
     * next load starts from the beginning.
     */
    private val queryIndexes: MutableMap<String, String> =
        Collections.synchronizedMap(HashMap())
    /**
     * The next page number per portal. It is written only after a successful load and is always
     * the page that was just requested plus one.
     */
    private val pageIndexes: MutableMap<String, Int> =
        Collections.synchronizedMap(HashMap())
    /**
     * Portals with a list request in flight. Adding to the set acts as a lock, and every exit path
     * of a load must remove the portal again, or later loads for that portal return at once
     * without calling back.
     */
    private val loadingPortals: MutableSet<String> =
        Collections.synchronizedSet(HashSet<String>())

    /**
     * Posts a subscribe request for one bookmark and returns whether the HTTP result reports
     * success. The current user id goes in a header.
     */
    private suspend fun requestSubscribe(uuid: String): Boolean {
        return try {
            // A user id equal to "fake_id" or a blank uuid ends the call with false before any
            // request is sent.
            if (UserManager.instance.userId == "fake_id") return false
            if (uuid.isBlank()) return false

            val path =
                "/r/b/bookmarks/{bookmarkId}/subscribe".replace("{bookmarkId}", uuid)

            val query = LinkedHashMap<String, Any?>().apply {
                this["client_ver"] = ConfigLoader.instance.appInstallTime
            }

            val headers = LinkedHashMap<String, Any>().apply {
                this.put("userId", UserManager.instance.userId)
            }

            var result: Result =
                HttpApiHelper.postSuspend(path, query, headers)

            // Any throw from the config, user or HTTP calls is caught below and reported as false,
            // so callers can't tell a network error from a rejected request.
            result.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns the (cursor, page) pair that the next request should use, without writing either
     * map.
     */
    private fun getPageState(
        key: String,
        fromStart: Boolean,
    ): Pair<String?, Int?> {
        var index: String? = queryIndexes[key]
        var page: Int? = pageIndexes[key]
        // A missing cursor or a fromStart request resets to ("", 1), so the first page is sent
        // with no "after" value and page 1. Otherwise the stored pair is returned unchanged, for
        // example ("abc", 3).
        if (index == null || fromStart) {
            index = ""
            page = 1
        }
        return Pair<String?, Int?>(index, page)
    }

    /**
     * Logs the preview success event and hands the cached bookmarks to the callback. A null
     * callback, or any throw from the callback, is swallowed after the event has been logged.
     */
    private fun deliverPreviewPacks(
        callback: PackLoadCallback<OnlineBookmark>?,
        bookmarks: List<OnlineBookmark?>,
    ) {
        try {
            EventLogger.logEvent(AppContext.context, "Api", "Pack", "Request", "Preview", "Succ")
            callback!!.onPreviewLoaded(bookmarks)
        } catch (_: Throwable) {
        }
    }

    /**
     * Reads the server id that createBookmark stored for this name. The key also holds the current
     * user id, so the same name under another user gives null.
     */
    fun getCachedBookmarkId(name: String): String? {
        val idKey: String = "bookmark_" + name + "_" + UserManager.instance.userId + "_id"
        return Prefs.instance.getString(idKey, null)
    }

    /**
     * Appends a name to the animated or static names array in Prefs when it is not already listed.
     */
    fun cacheBookmarkName(name: String, toStickerBook: Boolean) {
        val key: String =
            if (toStickerBook) "bookmark_names_arrays_by_anim" else "bookmark_names_arrays_by_static"
        // The check runs against getBookmarkNames, which also includes favored names that have no
        // cached sticker ids, so such a favored name is never appended here.
        val cachedNames: Array<String> = getBookmarkNames(toStickerBook)
        if (!cachedNames.contains(name)) {
            Prefs.instance.appendString(key, name)
        }
    }

    /**
     * Posts the sticker ids as a JSON string array to the bookmark's stickers path. Returns false
     * for an empty list, a blank id, a failed result or any throw.
     */
    suspend fun addStickers(bookmarkId: String, stickerIds: List<String>): Boolean {
        return try {
            if (stickerIds.isEmpty() || bookmarkId.isBlank()) {
                return false
            }

            val apiPath = "/r/b/bookmarks/{bookmarkId}/stickers".replace("{bookmarkId}", bookmarkId)

            val queryParams = LinkedHashMap<String, Any>().apply {
                put("client_ver", ConfigLoader.instance.appInstallTime)
            }

            // For example, ids a and b produce the body ["a","b"].
            val items = JSONArray()

            for (id: String in stickerIds) {
                items.put(id)
            }

            val jsonMediaType = "application/json; charset=utf-8".toMediaType()
            val jsonBody = items.toString().toRequestBody(jsonMediaType)

            val response =
                HttpApiHelper.postBodySuspend(apiPath, queryParams, jsonBody, null, false, 0L)

            response.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Creates or re-posts a bookmark on the server and returns it parsed from the response, or
     * null for the "fake_id" user, a failed result, a parse error or any throw.
     */
    suspend fun createBookmark(name: String): OnlineBookmark? {
        return try {
            if (UserManager.instance.userId == "fake_id") return null

            // The id is reused from Prefs when this user has already created a bookmark with this
            // name. Otherwise a new dash-free UUID is made, so a repeated create for the same name
            // posts to the same path.
            val idKey: String = "bookmark_" + name + "_" + UserManager.instance.userId + "_id"
            val bookmarkId: String = Prefs.instance.getString(idKey, null)
                ?: UuidUtils.randomUuidNoDashes()

            // The request body holds the id, the name, allowSearch set to 1, the content language
            // and an author object. The avatar is put in the author object only when the user's
            // photo URL is not null or blank.
            val body = HashMap<String, Any>().apply {
                put("id", bookmarkId)
                put("allowSearch", 1)
                put("name", name)

                val authorInfo = JSONObject().apply {
                    put("id", UserManager.instance.userId)
                    put("name", UserManager.instance.userOrDefault.name)
                    val photoUrl = UserManager.instance.userOrDefault.photoUrl
                    if (!photoUrl.isNullOrBlank()) {
                        put("avatar", UserManager.instance.userOrDefault.photoUrl)
                    }
                }

                put("authorInfo", authorInfo)
                put("contentLang", ConfigLoader.instance.contentLang)
            }

            val params = LinkedHashMap<String, Any>().apply {
                put("client_ver", ConfigLoader.instance.appInstallTime)
            }

            val apiPath = "/r/b/bookmarks/{bookmarkId}".replace("{bookmarkId}", bookmarkId)

            var response =
                HttpApiHelper.postSuspend(apiPath, params, body)

            // The id is stored only after success, so a failed first attempt leaves no cached id
            // and the next attempt makes a fresh UUID.
            if (response.isSuccess) {
                Prefs.instance.put(idKey, bookmarkId)
                // The fields createTime and updateTime are skipped while parsing, so they keep
                // whatever default the OnlineBookmark class gives them. A response that Gson
                // cannot map throws and ends in null.
                GsonBuilder()
                    .setExclusionStrategies(object : ExclusionStrategy {
                        override fun shouldSkipField(f: FieldAttributes?): Boolean {
                            return f?.name == "createTime" || f?.name == "updateTime"
                        }

                        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                            return false
                        }
                    })
                    .create()
                    .fromJson<OnlineBookmark?>(
                        response.content,
                        OnlineBookmark::class.java
                    ) as? OnlineBookmark
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Sends the same JSON string array as addStickers, but with a DELETE request that carries a
     * body. The same empty, blank, failure and throw cases return false.
     */
    suspend fun deleteStickers(bookmarkId: String, stickerIds: List<String>): Boolean {
        return try {
            if (stickerIds.isEmpty() || bookmarkId.isBlank()) {
                return false
            }

            val apiPath = "/r/b/bookmarks/{bookmarkId}/stickers".replace("{bookmarkId}", bookmarkId)

            val queryParams = LinkedHashMap<String, Any>().apply {
                put("client_ver", ConfigLoader.instance.appInstallTime)
            }

            val items = JSONArray()

            for (id: String in stickerIds) {
                items.put(id)
            }

            val jsonMediaType = "application/json; charset=utf-8".toMediaType()
            val jsonBody = items.toString().toRequestBody(jsonMediaType)

            val response =
                HttpApiHelper.deleteBodySuspend(apiPath, queryParams, jsonBody)

            response.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns the names stored under "sticker_book_favors".
     */
    fun getFavorBookmarks(): Array<String> {
        return Prefs.instance.getStringArray("sticker_book_favors")
    }

    /**
     * Builds the name list for the animated or static key. Favored names with no cached sticker
     * ids that are not already in the stored list come first, then the stored list follows in its
     * own order.
     */
    fun getBookmarkNames(toStickerBook: Boolean): Array<String> {
        val arrayKey: String =
            if (toStickerBook) "bookmark_names_arrays_by_anim" else "bookmark_names_arrays_by_static"
        val bookMarks: List<String> =
            Prefs.instance.getStringArray(arrayKey).toList()

        var staticBookMarks: MutableList<String> = ArrayList<String>()

        // Example: favors [A, B], where A has cached ids and B has none, and the stored names are
        // [C]. B is kept here, and the result is [B, C]. If the stored names were [B, C], B would
        // be dropped and the result would be [B, C].
        val favors: Array<String> = getFavorBookmarks()
        for (name: String in favors) {
            val ids: Array<String?> =
                Prefs.instance.getStringArray(getStickerIdsKey(name))
            if (ids.isEmpty()) {
                staticBookMarks.add(name)
            }
        }

        // keep only the static bookmarks that are not already in bookMarks
        val result: MutableList<String> = ArrayList<String>()

        for (`object`: String in staticBookMarks) {
            if (!bookMarks.contains(`object`)) {
                result.add(`object`)
            }
        }

        // The filtered favors are placed ahead of the stored names, so a name never appears from
        // both sources.
        staticBookMarks = result.toMutableList()
        staticBookMarks.addAll(bookMarks)

        return staticBookMarks.toTypedArray()
    }

    /**
     * Fetches one bookmark by id and parses the whole response with a plain Gson, with no skipped
     * fields. A failed result, a parse exception or any throw gives null.
     */
    suspend fun loadOnlineBookmarkInfo(bookmarkId: String): OnlineBookmark? {
        try {
            val api = "/r/b/bookmarks/{bookmarkId}".replace("{bookmarkId}", bookmarkId)
            val query = LinkedHashMap<String, Any?>().apply {
                this["client_ver"] = ConfigLoader.instance.appInstallTime
            }

            val result = HttpApiHelper.getSuspend(api, query, null, false, 0L)

            if (result.isSuccess) {
                return try {
                    Gson().fromJson<OnlineBookmark?>(
                        result.content,
                        OnlineBookmark::class.java
                    ) as? OnlineBookmark
                } catch (ignored: Exception) {
                    null
                }
            }
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * Parses a list response into bookmarks. The fields updateTime and timestamp are left out of
     * the parse, and the list may contain null entries.
     */
    private fun parseBookmarks(content: String?): List<OnlineBookmark?> {
        return BaseDataModel.createModels(
            content,
            OnlineBookmark::class.java,
            GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(f.name, "updateTime", "timestamp")
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .create()
        )
    }

    /**
     * Parses a list response into stickers and skips the fields updateTime and timestamp. The
     * sticker loader's success path uses its own parser, which skips area instead of timestamp.
     */
    private fun parseStickers(content: String?): List<OnlineSticker> {
        return BaseDataModel.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        return StringUtils.equalsAny(f.name, "updateTime", "timestamp")
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                })
                .create()
        )
    }

    /**
     * Loads one page of the bookmark tab list for a portal. The paging state for the portal
     * decides whether this is the first page or the next one. When starting over without preview,
     * a cached copy may be delivered early, and the network result then arrives through onLoaded
     * or onError.
     */
    fun loadOnlineBookmarkList(
        portal: String, action: String,
        fromStart: Boolean, preview: Boolean,
        callback: PackLoadCallback<OnlineBookmark>?,
    ) {
        // A second call for a portal that is already loading returns at once with no callback. The
        // only response is the one from the request already running.
        if (!loadingPortals.add(portal)) {
            return
        }

        // fromStart ignores any stored cursor, so a refresh always asks for page 1 with no "after"
        // value.
        val pair = getPageState(portal, fromStart)

        // A continuation after "end" reports an empty, final load through the callback and
        // releases the portal without sending a request.
        if (!fromStart) {
            if (StringUtils.equalsString(pair.first, "end")) {
                callback?.onLoaded(false, false, emptyList())

                loadingPortals.remove(portal)
                return
            }
        }

        val url = "/r/b/tabs/list"

        val params = LinkedHashMap<String, Any>()
        params.put("limit", 18)

        // An empty cursor is left out, so the first page carries only limit, page, client_ver and
        // day.
        if (!StringUtils.isEmpty(pair.first)) {
            params.put("after", pair.first!!)
        }
        if (pair.second != null) {
            params.put("page", pair.second!!)
        }
        params.put("client_ver", ConfigLoader.instance.appInstallTime)
        // The portal string itself is not sent. It only keys the local state, and the
        // loadOnlineStickers method below uses the same three collections, so both loaders given
        // the same portal string would share one cursor and one in-flight mark.
        params.put("day", ActivityFlags.getActiveDay())

        Logger.info("Api.Http.Collec", "loadOnlineBookmarkList: /r/b/tabs/list; param=" + params)

        try {
            // reads and parses the cached response of the request
            val updater: (String, Map<String, Any>, Boolean) -> List<OnlineBookmark?> =
                { _: String, param: Map<String, Any>, _: Boolean ->
                    val content = HttpApiHelper.getCachedResponse(url, param)
                    parseBookmarks(content)
                }

            // This event is logged for every request, whether or not it was a pull. The second
            // event depends on the action.
            EventLogger.logEvent(AppContext.context, "Api", "Bookmark", "Request")

            if (!StringUtils.equalsString(action, "onPull")) {
                EventLogger.logEvent(
                    AppContext.context,
                    "Api",
                    "List",
                    "OnLoad",
                    "Request"
                )
            } else {
                // For a pull, the time since the previous pull is bucketed and logged, and the
                // current time is stored first. The very first pull logs "0". A gap of 90000 ms is
                // passed to minuteDurationBucket as 90000.
                val lastPullTime: Long = Prefs.instance.getLong("last_pull_time", 0L)
                val currTime = System.currentTimeMillis()
                Prefs.instance.put("last_pull_time", currTime)
                val duration: Long =
                    if (lastPullTime == 0L) 0L else currTime - lastPullTime
                val durationLabel = if (duration == 0L) {
                    "0"
                } else {
                    EventLogger.minuteDurationBucket(duration)
                }
                EventLogger.logWithParams(
                    AppContext.context,
                    "Api",
                    EventLogger.newParamsBuilder()
                        .put("duration", durationLabel)
                        .build(),
                    "List",
                    "OnPull",
                    "Request"
                )
            }

            // Only a fresh, non-preview load reads the cached response for the same url and
            // params. A non-empty result is handed to the callback's preview method after 20 ms,
            // before the network call completes.
            if (fromStart) {
                if (!preview) {
                    val cachedPacks = updater.invoke(url, params, false)
                    if (!CollectionUtils.isNullOrEmpty(cachedPacks)) {
                        ThreadUtils.postDelayed({ deliverPreviewPacks(callback, cachedPacks) }, 20L)
                    }
                }
            }

            // The fourth argument is true unless the action is "onPull". The same flag is used by
            // the sticker loader.
            HttpApiHelper.get(
                url,
                params,
                null,
                !StringUtils.equalsString("onPull", action),
                0L,
                object : ResultCallback<Result> {
                    // The failure event is logged before the portal check, so it is logged even
                    // when the result is then ignored.
                    override fun onFailure(result: Result) {
                        EventLogger.logEvent(
                            AppContext.context,
                            "Api",
                            "Bookmark",
                            "Request",
                            "Online",
                            "Failed"
                        )

                        // If the portal is no longer marked, some other path has already released
                        // it and this result is dropped.
                        if (!loadingPortals.remove(portal)) {
                            return
                        }

                        // A failed first page marks the portal as "end" and reports whatever the
                        // cached response parses to as the final data. A failed continuation
                        // leaves the cursor unchanged so it can be retried.
                        if (fromStart) {
                            queryIndexes.put(portal, "end")

                            callback?.onLoaded(true, false, updater(url, params, false))
                        } else {
                            Logger.warn(
                                "Api.Http.Collec",
                                "loadOnlineBookmarkList 1: " + result.msg
                            )
                            callback?.onError(emptyList(), result.msg)
                        }
                    }

                    // Parses the page, moves the cursor and page forward, releases the portal and
                    // calls onLoaded, in that order.
                    override fun onSuccess(result: Result) {
                        EventLogger.logEvent(
                            AppContext.context,
                            "Api",
                            "Bookmark",
                            "Request",
                            "Online",
                            "Succ"
                        )

                        // The portal is checked but not removed here. It is removed only after the
                        // state has been stored, so a new call for the portal can't start with the
                        // old cursor.
                        if (!loadingPortals.contains(portal)) {
                            return
                        }

                        var released = false
                        try {
                            val updates = parseBookmarks(result.content)

                            // A full page of 18 means more may follow, and the last item's id
                            // becomes the next "after" value. Fewer than 18, including an empty
                            // list, stores "end". A null last entry in a full page throws and goes
                            // to the catch.
                            val hasMore = updates.size >= 18
                            val query: String
                            if (hasMore) {
                                query = updates[updates.size - 1]!!.id
                            } else {
                                query = "end"
                            }

                            queryIndexes.put(portal, query)
                            // This advances the page alongside the cursor. For example, a
                            // successful load of page 1 stores page 2. The stored state is
                            // updated and the mark cleared before the callback runs.
                            pageIndexes.put(portal, pair.second!! + 1)
                            loadingPortals.remove(portal)
                            released = true

                            callback?.onLoaded(fromStart, hasMore, updates)
                        } catch (e: Throwable) {
                            Logger.error("Api.Http.Collec", "loadOnlineBookmarkList 0: ", e)

                            // The portal is released only if the normal path had not already done
                            // it, so a throw from the callback after release still reaches onError
                            // without a second removal.
                            if (!released) loadingPortals.remove(portal)
                            callback?.onError(emptyList(), e.message)
                        }
                    }
                })
        } catch (e: Throwable) {
            // Covers throws while setting up or starting the request. The portal is released so
            // that later loads can run.
            Logger.error("Api.Http.Collec", "loadOnlineBookmarkList: ", e)

            loadingPortals.remove(portal)
            callback?.onError(emptyList(), e.message)
        }
    }

    /**
     * Loads one page of a bookmark's stickers with the same paging, in-flight guard and "end"
     * handling as the bookmark list. It sends no "day" value, delivers no preview and logs only
     * the request event.
     */
    fun loadOnlineStickers(
        portal: String,
        action: String,
        fromStart: Boolean,
        preview: Boolean,
        bookmarkId: String,
        callback: PackLoadCallback<OnlineSticker>?,
    ) {
        if (!loadingPortals.add(portal)) {
            return
        }

        val pair = getPageState(portal, fromStart)

        if (!fromStart) {
            if (StringUtils.equalsString(pair.first, "end")) {
                callback?.onLoaded(false, false, emptyList())

                loadingPortals.remove(portal)
                return
            }
        }

        // The bookmark id is not checked. A blank id still produces a request to the templated
        // path.
        val url =
            "/r/b/bookmarks/{bookmarkId}/stickers".replace("{bookmarkId}", bookmarkId)

        val params = LinkedHashMap<String, Any>()
        params.put("limit", 18)

        if (!StringUtils.isEmpty(pair.first)) {
            params.put("after", pair.first!!)
        }
        if (pair.second != null) {
            params.put("page", pair.second!!)
        }
        params.put("client_ver", ConfigLoader.instance.appInstallTime)

        Logger.info("Api.Http.Collec", "loadOnlineBookmarkList: " + url + "; param=" + params)

        try {
            // reads and parses the cached response of the request
            val updater: (String, Map<String, Any>, Boolean) -> List<OnlineSticker> =
                { _: String, param: Map<String, Any>, _: Boolean ->
                    val content = HttpApiHelper.getCachedResponse(url, param)
                    parseStickers(content)
                }

            EventLogger.logEvent(AppContext.context, "Api", "Bookmark", "Stickers", "Request")

            // A failure here follows the same rules as the bookmark list: a first page falls back
            // to the cached response and is marked "end", and a continuation reports onError.
            HttpApiHelper.get(
                url,
                params,
                null,
                !StringUtils.equalsString("onPull", action),
                0L,
                object : ResultCallback<Result> {
                    override fun onFailure(result: Result) {
                        EventLogger.logEvent(
                            AppContext.context,
                            "Api",
                            "Bookmark",
                            "Stickers",
                            "Request",
                            "Failed"
                        )

                        if (!loadingPortals.remove(portal)) {
                            return
                        }

                        if (fromStart) {
                            queryIndexes.put(portal, "end")

                            callback?.onLoaded(true, false, updater(url, params, false))
                        } else {
                            Logger.warn(
                                "Api.Http.Collec",
                                "loadOnlineBookmarkList 1: " + result.msg
                            )
                            callback?.onError(emptyList(), result.msg)
                        }
                    }

                    // The success event is logged before the in-flight check. A result for a
                    // portal that has already been released is ignored.
                    override fun onSuccess(result: Result) {
                        EventLogger.logEvent(
                            AppContext.context,
                            "Api",
                            "Bookmark",
                            "Stickers",
                            "Request",
                            "Succ"
                        )

                        if (!loadingPortals.contains(portal)) {
                            return
                        }

                        var released = false
                        try {
                            // The response is parsed inline, skipping updateTime and area. The
                            // cached fallback in onFailure uses parseStickers, which skips
                            // timestamp instead.
                            var updates = ArrayList<OnlineSticker>()
                            updates.addAll(
                                BaseDataModel.createModels(
                                    result.content,
                                    OnlineSticker::class.java,
                                    GsonBuilder()
                                        .setExclusionStrategies(object : ExclusionStrategy {
                                            override fun shouldSkipField(f: FieldAttributes): Boolean {
                                                return StringUtils.equalsAny(f.name, "updateTime", "area")
                                            }

                                            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                                                return false
                                            }
                                        })
                                        .create()
                                )
                            )

                            // The threshold 18 matches the limit sent. For example, 18 stickers
                            // store the last sticker's id as the cursor, and 17 store "end".
                            val hasMore = updates.size >= 18
                            val query: String
                            if (hasMore) {
                                query = updates[updates.size - 1].id
                            } else {
                                query = "end"
                            }

                            queryIndexes.put(portal, query)
                            // pair.second is always non-null here, because the earlier branches
                            // either set it to 1 or returned on "end".
                            pageIndexes.put(portal, pair.second!! + 1)
                            loadingPortals.remove(portal)
                            released = true
                            callback?.onLoaded(fromStart, hasMore, updates)
                        } catch (e: Throwable) {
                            Logger.error("Api.Http.Collec", "loadOnlineBookmarkList 0: ", e)

                            if (!released) loadingPortals.remove(portal)
                            callback?.onError(emptyList(), e.message)
                        }
                    }
                })
        } catch (e: Throwable) {
            Logger.error("Api.Http.Collec", "loadOnlineBookmarkList: ", e)

            loadingPortals.remove(portal)
            callback?.onError(emptyList(), e.message)
        }
    }

    /**
     * Runs the subscribe request on Dispatchers.IO and invokes the callback on that IO thread with
     * true or false.
     */
    fun subscribeBookmark(bookmarkId: String, callback: ((Boolean) -> Unit)? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            callback?.invoke(
                requestSubscribe(
                    bookmarkId
                )
            )
        }
    }

    /**
     * Runs addStickers in GlobalScope. The coroutine starts on Dispatchers.Default, switches to IO
     * for the request, and invokes the callback back on Default, not on the main thread.
     */
    fun addStickersAsync(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?,
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                addStickers(bookmarkId, stickerIds)
            }

            callback?.invoke(result)
        }
    }

    /**
     * Passes the created bookmark's id to the callback, or null when createBookmark returned null.
     * The callback runs on Dispatchers.Default.
     */
    fun createBookmarkAsync(
        name: String,
        callback: ((String?) -> Unit)?,
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                val book: OnlineBookmark? = createBookmark(name)

                book?.id
            }

            callback?.invoke(result)
        }
    }

    /**
     * Same threading as addStickersAsync, but for deleteStickers.
     */
    fun deleteStickersAsync(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?,
    ) {
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                deleteStickers(bookmarkId, stickerIds)
            }

            callback?.invoke(result)
        }
    }

    /**
     * Builds the Prefs key that holds a named book's sticker ids. For example, "Cats" gives
     * "sticker_book_Cats_ids". getBookmarkNames uses the same key to test whether a favored name
     * has any ids.
     */
    fun getStickerIdsKey(name: String): String {
        return "sticker_book_" + name + "_ids"
    }

    /**
     * Each label is the prefix of a Prefs key, for example REPORT reads "report_collection_ids".
     */
    enum class CollectionAction(val label: String) {
        REPORT("report"), OTHER("other")
    }

    /**
     * Returns the ids stored for the action, using the same key that operateOnlineBookmark appends
     * to.
     */
    fun getCollectionIds(action: CollectionAction): List<String> {
        val packet: List<String> =
            Prefs.instance.getStringArray(action.label + "_collection_ids").toList()
        return packet
    }

    /**
     * Records an id under the action's collection key on an IO coroutine. The method returns
     * before the write happens.
     */
    fun operateOnlineBookmark(id: String, action: CollectionAction) {
        GlobalScope.launch(Dispatchers.IO) {
            // OTHER is never recorded, so getCollectionIds(OTHER) only returns ids written
            // elsewhere.
            if (action == CollectionAction.OTHER) return@launch
            // Locking on the object makes the contains check and the append one step among calls
            // made here, so two quick calls with the same id store it once.
            synchronized(BookmarkApiHelper) {
                val ids: Array<String?> =
                    Prefs.instance.getStringArray(action.label + "_collection_ids")
                if (!ids.contains(id)) {
                    Prefs.instance.appendString(action.label + "_collection_ids", id)
                }
            }
        }
    }
}
