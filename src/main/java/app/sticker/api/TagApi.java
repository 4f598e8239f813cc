/*
 * Fetches pages of online tags for a given tag key and hands them to a PackLoadCallback, falling
 * back to the bundled default_hd_tag.json asset when default-data mode is on or a first-page
 * request fails. loadTagList is the only entry point: it marks the tag as in flight, looks up the
 * saved cursor and page count, and then either requests /r/t/tags or schedules local delivery.
 * Whichever path finishes clears the in-flight mark and stores the next cursor, so the three
 * static maps hold the paging state shared by every caller.
 */
package app.sticker.api;

import android.util.Pair;

import com.calrolin.common.data.BaseDataModel;
import app.util2.ThreadUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineTag;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.util2.CollectionUtils;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import logging.Logger;
import core.AppContext;
import app.callback.PackLoadCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagApi {

    // Next-page cursor per tag; "end" marks that no more pages are left.
    private static Map<String, String> cursorCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Page number per tag, stored after each successful page; read together with cursorCache, and
     * a missing entry forces a restart from page 1.
     */
    private static final Map<String, Integer> pageCounts = Collections.synchronizedMap(new HashMap<>());
    // Tags with a request in flight.
    private static Set<String> loadingTags = Collections.synchronizedSet(new HashSet<>());

    /**
     * Builds the query in insertion order: limit 30, then after only when a cursor exists, then
     * client_ver. A first page therefore sends no after key.
     */
    private static Map<String, Object> buildTagParams(String after) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("limit", 30);
        if(!StringUtils.isEmpty(after)) {
            map.put("after", after);
        }
        map.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        return map;
    }

    /**
     * In default-data mode the network is skipped and local tags are delivered after 200 ms;
     * returning true tells loadTagList to stop, leaving the tag marked in flight until
     * deliverLocalTags clears it.
     */
    private static boolean postDelayedTagLoad(String tag, boolean first, PackLoadCallback<OnlineTag> callback) {
        if (DebugUtils.isDefaultDataMode()) {
            ThreadUtils.postDelayed(() -> deliverLocalTags(tag, callback, first), 200L);
            return true;
        }
        return false;
    }

    /**
     * Yields ("", 1) for a first page or when either map lacks the tag; otherwise the stored
     * cursor and page count, e.g. ("57", 2) after one full page whose last tag id was 57.
     */
    private static Pair<String, Integer> getCachedCursor(String tag, boolean first) {
        return cursorCache.get(tag) == null || first || pageCounts.get(tag) == null ? new Pair<>("", 1)
                : new Pair<>(cursorCache.get(tag), pageCounts.get(tag));
    }

    private static void deliverLocalTags(String tag, PackLoadCallback callback, boolean first) {
        // Delivers only if this call is the one that clears the in-flight mark; otherwise the
        // result is dropped.
        if (!loadingTags.remove(tag)) {
            return;
        }
        try {
            callback.onLoaded(first, true, readDefaultTags());
            // Set after delivery, so the next non-first call finds "end" and gets an empty list
            // with more false, even though this call reported more as true.
            cursorCache.put(tag, "end");
        } catch (Throwable e) {
            callback.onError(Collections.emptyList(), e.getMessage());
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it; any failure,
     * including a missing asset or bad JSON, yields an empty list.
     */
    private static List<OnlineTag> readDefaultTags() {
        List<OnlineTag> tags = new ArrayList<>();
        try (InputStream stream = AppContext.getContext().getAssets().open("default_hd_tag.json")) {
            byte[] buf = new byte[stream.available()];
            stream.read(buf);
            tags.addAll(parseTags(new String(buf)));
        } catch (Throwable ignored) {
        }
        return tags;
    }

    public static void loadTagList(String tag, boolean first, boolean more, PackLoadCallback<OnlineTag> callback) {
        // A second call for a tag that is already loading returns at once with no callback.
        if (!loadingTags.add(tag)) {
            return;
        }
        Pair<String, Integer> param = getCachedCursor(tag, first);
        // The end marker only blocks later pages; a first call always restarts from an empty
        // cursor.
        if (!first && StringUtils.equalsString(param.first, "end")) {
            if (callback != null) {
                callback.onLoaded(false, false, Collections.emptyList());
            }
            loadingTags.remove(tag);
            return;
        }
        Map<String, Object> paramMaps = buildTagParams(param.first);
        Logger.i("Api.Http.Tag", "loadTagList: /r/t/tags; param=" + paramMaps);
        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Tag", "Request");
            if (postDelayedTagLoad(tag, first, callback)) {
                return;
            }
            EventLogger.logEvent(AppContext.getContext(), "Api", "Tag", "Request", "Online");
            HttpApiHelper.get("/r/t/tags", paramMaps, null, true, 0L, new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Tag", "Request", "Online", "Succ");
                    // As in deliverLocalTags, a response is ignored unless it is the one that
                    // clears the in-flight mark.
                    if (!loadingTags.remove(tag)) {
                        return;
                    }
                    try {
                        List<OnlineTag> stickers = parseTags(result.getContent());
                        // A full page of 30 (the limit sent) is taken to mean more may follow; 29
                        // or fewer marks the end.
                        boolean more = CollectionUtils.sizeSafe(stickers) >= 30;
                        if (callback != null) {
                            callback.onLoaded(first, more, stickers);
                        }
                        // The next cursor is the id of the last tag in this page; when more is
                        // true the list has at least 30 items, so the index is valid.
                        cursorCache.put(tag, more ? String.valueOf(stickers.get(CollectionUtils.sizeSafe(stickers) - 1).getId()) : "end");
                        int pageCount = param.second;
                        pageCount++;
                        pageCounts.put(tag, pageCount);
                    } catch (Throwable e1) {
                        Logger.logError("Api.Http.Tag", "loadTagList 0: ", e1);
                        if (callback != null) {
                            callback.onError(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Tag", "Request", "Online", "Failed");
                    if (!loadingTags.remove(tag)) {
                        return;
                    }
                    // A failed first page falls back to the bundled tags and marks the end, so no
                    // further page is requested; a failed later page keeps the old cursor, so a
                    // retry asks for the same page again.
                    if (first) {
                        cursorCache.put(tag, "end");
                        if (callback != null) {
                            callback.onLoaded(true, false, readDefaultTags());
                        }
                    } else {
                        Logger.i("Api.Http.Tag", "loadTagList 0: " + result.getMsg());
                        if (callback != null) {
                            callback.onError(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Catches errors thrown before or while issuing the request; the in-flight mark must
            // be cleared here or the tag could never load again.
            Logger.error("Api.Http.Tag", "loadTagList: ", e);
            loadingTags.remove(tag);
            if (callback != null) {
                callback.onError(Collections.emptyList(), e.getMessage());
            }
        }
    }

    private static List<OnlineTag> parseTags(String content) {
        return BaseDataModel.createModels(content, OnlineTag.class);
    }
}
