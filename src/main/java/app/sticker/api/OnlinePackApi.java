/*
 * Talks to a sticker-pack REST service over HTTP and turns its JSON replies into OnlineStickerPack
 * objects. The list loaders page through results per caller key, and three static maps hold the
 * shared state between calls: the next cursor, the next page number, and which keys have a request
 * in flight. Each list load claims its key, reads the cursor from getCursor and builds the query.
 * It may then show cached packs as a preview before sending the GET. The response handler parses
 * the page, moves the cursor forward and releases the key. The other methods fetch single packs,
 * send operations, update metadata and upload packs; some of them block on a count-down gate until
 * the reply arrives.
 */
package app.sticker.api;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.BaseDataModel;
import app.util2.ThreadUtils;
import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.util2.CollectionUtils;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import app.util2.SyncUtils;

import app.analytics.EventLogger;
import app.sticker.ActivityFlags;
import app.sticker.UgcPackHelper;
import app.config.ConfigLoader;
import app.ads.AssetPathResolver;
import app.store.Prefs;

import core.AppContext;
import core.BooleanPair;

import logging.Logger;
import app.callback.PackLoadCallback;
import paging.PagingCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same cursor, page and in-flight state for
 * a given key.
 */
public class OnlinePackApi {

    private static final String TAG = "Api.Http.Pack";
    /**
     * Sent as "limit" and also used as the threshold for more results. A reply with 12 or more
     * packs means another page may exist; for example, 11 packs marks the list as "end".
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Maps each key to the "after" value for its next request. The sentinel "end" means the list
     * is exhausted, and a missing entry means start from the beginning. The map is written after a
     * successful parse, after a failed forced refresh, and by deliverDefaultPacks.
     */
    private static final Map<String, String> cursors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps each key to the next page number. It starts at 1 through getCursor and is set to the
     * requested page plus one after each successful page; for example, a request for page 1 stores
     * 2.
     */
    private static final Map<String, Integer> pageCounts = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keys whose list request is in flight. add() returning false makes a second call for the same
     * key return without any callback. Every path that finishes a request removes the key, and a
     * response that finds its key already gone is dropped.
     */
    private static final Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * 按标签加载贴纸包
     */
    public static void loadTabPacks(String key, String pullSource, boolean forceRefresh, boolean clearCache, String tag, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        // A duplicate call for a key that is still loading returns silently. The key is released
        // by the response callbacks, the end-of-list branch, the catch block, or
        // deliverDefaultPacks.
        if (!loadingKeys.add(key)) {
            return;
        }
        // A forced refresh always gets ("", 1), so pull-to-refresh restarts from the first page
        // even after the list reached "end".
        Pair<String, Integer> cursor = getCursor(key, forceRefresh);
        // A non-forced load of a finished list reports an empty list with no more pages and
        // releases the key without touching the network.
        if (!forceRefresh && StringUtils.equalsString(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoaded(false, false, Collections.emptyList());
            }
            loadingKeys.remove(key);
            return;
        }

        // Built inline rather than through buildPackListParams, so this request sends "tag"
        // instead of "keyword" and never sends wa_count. LinkedHashMap keeps the insertion order
        // in the logged parameters.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", PAGE_SIZE);
        params.put("anim", animated ? 1 : 0);
        // The first page has an empty cursor, so no "after" is sent and the server starts from the
        // top.
        if (!StringUtils.isEmpty(cursor.first)) {
            params.put("after", cursor.first);
        }
        if (null != cursor.second) {
            params.put("page", cursor.second);
        }
        if (!StringUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        // "client_ver" carries the install-time value from ConfigLoader, not a version string.
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        params.put("day", ActivityFlags.getActiveDay());
        String tabPath = "/r/t/tabs/packs";
        Logger.info(TAG, "loadOnlinePackList: " + tabPath + "; param=" + params);

        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request");
            // The pull timing is recorded before the default-data check, so the event is logged
            // even when no network request follows.
            recordPullTiming(pullSource);
            // In default-data mode the network is skipped. The key stays claimed until
            // deliverDefaultPacks releases it 200 ms later.
            if (delayLoadIfOffline(key, forceRefresh, callback)) {
                return;
            }

            // 非清缓存刷新时先展示缓存数据
            if (forceRefresh && !clearCache) {
                // When a forced refresh keeps the cache, the cached reply for the same path and
                // parameters is shown through onPreviewLoaded before the live reply arrives. With
                // cacheOnly false, bundled default packs stand in when nothing is cached.
                postPackList(tabPath, params, false, callback);
            }
            ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Succ");
                    // False here means the key was already released elsewhere, so this late
                    // response is ignored and the maps are left untouched.
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    try {
                        List<OnlineStickerPack> packs = parsePackList(result.getContent());
                        // sizeSafe counts a null list as 0. For example, 12 packs give hasMore
                        // true with the last pack's identifier as the cursor, while 5 packs give
                        // hasMore false and the cursor "end".
                        boolean hasMore = CollectionUtils.sizeSafe(packs) >= PAGE_SIZE;
                        String newCursor = !hasMore ? "end" : packs.get(CollectionUtils.sizeSafe(packs) - 1).getIdentifier();
                        if (null != callback) {
                            callback.onLoaded(forceRefresh, hasMore, packs);
                        }
                        cursors.put(key, newCursor);
                        // The next page is based on the page captured when the request started,
                        // not on the current map value. For example, a request for page 3 stores
                        // 4.
                        int nextPageIndex = cursor.second + 1;
                        pageCounts.put(key, nextPageIndex);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadOnlinePackList 0: ", e);
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Failed");
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    // When a forced refresh fails, the list is marked "end" so later non-forced
                    // loads stop. The callback then receives the cached or bundled packs as a full
                    // replacement, with refresh true and no more pages.
                    if (forceRefresh) {
                        cursors.put(key, "end");
                        if (null != callback) {
                            List<OnlineStickerPack> packs = fetchPackList(tabPath, params, false);
                            callback.onLoaded(true, false, packs);
                        }
                    } else {
                        Logger.warn(TAG, "loadOnlinePackList 1: " + result.getMsg());
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            };
            // The fourth argument is false only when pullSource equals "onPull" and true for every
            // other source.
            HttpApiHelper.get(tabPath, params, null, !StringUtils.equalsString("onPull", pullSource), 0L, resultCallback);
        } catch (Throwable e) {
            Logger.error(TAG, "loadOnlinePackList: ", e);
            loadingKeys.remove(key);
            if (null != callback) {
                callback.onError(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Follows the same claim, cursor and response protocol as loadTabPacks, but for one user's
     * packs. Previews and failure fallback read only the cache, never the bundled defaults, so a
     * failed forced refresh can deliver an empty list.
     */
    public static void loadUserPackList(String key, String pullSource, String userId, boolean forceRefresh, boolean clearCache, int type, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        if (!loadingKeys.add(key)) {
            return;
        }
        Pair<String, Integer> cursor = getCursor(key, forceRefresh);
        if (!forceRefresh && StringUtils.equalsString(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoaded(false, false, Collections.emptyList());
            }
            loadingKeys.remove(key);
            return;
        }

        // Type 1 selects the user's downloaded packs, and any other value selects the published
        // packs.
        String userPath = getUserPackPath(type, userId);
        // Keywords are null and waCount is 0, so wa_count appears only if type happens to be 130.
        Map<String, Object> params = buildPackListParams(type, cursor, null, animated, 0L);
        Logger.info(TAG, "loadUserOnlinePackList: " + userPath + "; param=" + params);

        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request");
            recordPullTiming(pullSource);
            if (delayLoadIfOffline(key, forceRefresh, callback)) {
                return;
            }

            if (forceRefresh && !clearCache) {
                // With cacheOnly true, a preview is posted only when a cached response exists for
                // this path and these parameters.
                postPackList(userPath, params, true, callback);
            }
            ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Succ");
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    try {
                        List<OnlineStickerPack> packs = parsePackList(result.getContent());
                        boolean hasMore = CollectionUtils.sizeSafe(packs) >= PAGE_SIZE;
                        // The cursor is saved before onLoaded runs, and it is either the last
                        // identifier or "end".
                        cursors.put(key, hasMore ? packs.get(CollectionUtils.sizeSafe(packs) - 1).getIdentifier() : "end");
                        if (null != callback) {
                            callback.onLoaded(forceRefresh, hasMore, packs);
                        }
                        int nextPageIndex = cursor.second + 1;
                        pageCounts.put(key, nextPageIndex);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadUserOnlinePackList 0: ", e);
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Failed");
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    if (forceRefresh) {
                        cursors.put(key, "end");
                        if (null != callback) {
                            // The fallback reads only the cache, so the refresh result may be an
                            // empty list.
                            List<OnlineStickerPack> packs = fetchPackList(userPath, params, true);
                            callback.onLoaded(true, false, packs);
                        }
                    } else {
                        Logger.warn(TAG, "loadUserOnlinePackList 1: " + result.getMsg());
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            };
            HttpApiHelper.get(userPath, params, null, !StringUtils.equalsString("onPull", pullSource), 0L, resultCallback);
        } catch (Throwable e) {
            Logger.error(TAG, "loadUserOnlinePackList: ", e);
            loadingKeys.remove(key);
            if (null != callback) {
                callback.onError(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * This is the general list loader. The tab code picks the endpoint through getTabPath and also
     * decides the cursor format: tab 120 pages by score and download count, and all other tabs
     * page by the last pack's identifier.
     */
    public static void loadPackList(String key, String pullSource, boolean forceRefresh, boolean clearCache, int tab, String keywords, String userId, long waCount, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        if (!loadingKeys.add(key)) {
            return;
        }
        Pair<String, Integer> cursor = getCursor(key, forceRefresh);
        if (!forceRefresh && StringUtils.equalsString(cursor.first, "end")) {
            if (callback != null) {
                callback.onLoaded(false, false, Collections.emptyList());
            }
            loadingKeys.remove(key);
            return;
        }

        // userId is substituted into the path for tab 140 as a user id and for tabs 130 and 131 as
        // a pack id; other tabs ignore it.
        String tabPath = getTabPath(tab, userId);
        // Keywords are sent as "keyword", and waCount is added only for tab 130.
        Map<String, Object> params = buildPackListParams(tab, cursor, keywords, animated, waCount);
        Logger.info(TAG, "loadOnlinePackList: " + tabPath + "; param=" + params);

        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request");
            recordPullTiming(pullSource);
            if (delayLoadIfOffline(key, forceRefresh, callback)) {
                return;
            }

            if (forceRefresh && !clearCache) {
                postPackList(tabPath, params, false, callback);
            }
            ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Succ");
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    try {
                        List<OnlineStickerPack> packs = parsePackList(result.getContent());
                        boolean hasMore = CollectionUtils.sizeSafe(packs) >= PAGE_SIZE;
                        String newCursor;
                        if (!hasMore) {
                            newCursor = "end";
                        } else if (tab == 120) {
                            // 搜索结果以 "分数,下载数" 作为翻页游标
                            OnlineStickerPack tail = packs.get(CollectionUtils.sizeSafe(packs) - 1);
                            // A tail pack with score S and download count D gives the cursor
                            // "S,D", which the next search request sends back as "after".
                            newCursor = tail.getScore() + "," + tail.getdCount();
                        } else {
                            // Every tab except search pages by the identifier of the last pack
                            // returned.
                            newCursor = packs.get(CollectionUtils.sizeSafe(packs) - 1).getIdentifier();
                        }
                        if (null != callback) {
                            callback.onLoaded(forceRefresh, hasMore, packs);
                        }
                        cursors.put(key, newCursor);
                        int nextPageIndex = cursor.second + 1;
                        pageCounts.put(key, nextPageIndex);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadOnlinePackList 0: ", e);
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Failed");
                    if (!loadingKeys.remove(key)) {
                        return;
                    }
                    if (forceRefresh) {
                        cursors.put(key, "end");
                        if (null != callback) {
                            List<OnlineStickerPack> packs = fetchPackList(tabPath, params, false);
                            callback.onLoaded(true, false, packs);
                        }
                    } else {
                        Logger.warn(TAG, "loadOnlinePackList 1: " + result.getMsg());
                        if (null != callback) {
                            callback.onError(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            };
            HttpApiHelper.get(tabPath, params, null, !StringUtils.equalsString("onPull", pullSource), 0L, resultCallback);
        } catch (Throwable e) {
            Logger.error(TAG, "loadOnlinePackList: ", e);
            loadingKeys.remove(key);
            if (null != callback) {
                callback.onError(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * 按关键词加载贴纸包
     */
    public static void loadPackListByTag(String key, String pullSource, boolean forceRefresh, boolean clearCache, int tab, String keywords, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        // Passes a null path parameter and zero waCount, so this suits only tabs whose path has no
        // {userId} or {packId} placeholder.
        loadPackList(key, pullSource, forceRefresh, clearCache, tab, keywords, null, 0L, animated, callback);
    }

    /**
     * 按关键词和路径参数（userId 或 packId）加载贴纸包
     */
    public static void loadPackListForId(String key, String pullSource, boolean forceRefresh, boolean clearCache, int tab, String keywords, String userId, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        // Forwards userId as the path parameter and passes waCount 0, so a tab-130 request sends
        // wa_count=0.
        loadPackList(key, pullSource, forceRefresh, clearCache, tab, keywords, userId, 0L, animated, callback);
    }

    /**
     * Uses type as the tab code and sends no keyword.
     */
    public static void loadPackListSimple(String key, String pullSource, boolean forceRefresh, boolean clearCache, int type, boolean animated, PackLoadCallback<OnlineStickerPack> callback) {
        loadPackListByTag(key, pullSource, forceRefresh, clearCache, type, null, animated, callback);
    }

    /**
     * Unknown tab codes fall back to the news path. tabParam fills the placeholder; for example,
     * tab 130 with "abc" gives "/r/p/packs/abc/relateds".
     */
    private static String getTabPath(int tab, String tabParam) {
        switch (tab) {
            case 4:
                return "/r/p/tabs/tops";
            case 7:
                return "/r/p/tabs/top/shares";
            case 107:
                return "/r/p/tabs/trendings";
            case 120:
                return "/r/p/packs/list/search";
            case 140:
                return "/r/u/users/{userId}/following/packs".replace("{userId}", tabParam);
            case 150:
                return "/r/p/tabs/hds/tg";
            case 110:
                return "/r/p/tabs/hds";
            case 111:
                return "/r/p/tabs/hds/custom";
            case 130:
                return "/r/p/packs/{packId}/relateds".replace("{packId}", tabParam);
            case 131:
                return "/r/p/packs/{packId}/relatedtgs".replace("{packId}", tabParam);
            default:
                return "/r/p/tabs/news";
        }
    }

    private static String getUserPackPath(int type, String userId) {
        String basePath = (type == 1) ? "/r/u/users/{userId}/downloaded/packs" : "/r/u/users/{userId}/published/packs";
        return basePath.replace("{userId}", userId);
    }

    /**
     * Shared by loadUserPackList and loadPackList. The first page sends no "after", and "page" is
     * sent whenever the cursor carries a number.
     */
    private static Map<String, Object> buildPackListParams(int type, Pair<String, Integer> cursor, String keywords, boolean animated, long waCount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", PAGE_SIZE);
        params.put("anim", animated ? 1 : 0);
        if (!StringUtils.isEmpty(cursor.first)) {
            params.put("after", cursor.first);
        }
        if (null != cursor.second) {
            params.put("page", cursor.second);
        }
        // Tab 130 is the related-packs path, and only that code adds wa_count.
        if (type == 130) {
            params.put("wa_count", waCount);
        }
        if (!StringUtils.isEmpty(keywords)) {
            params.put("keyword", keywords);
        }
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        params.put("day", ActivityFlags.getActiveDay());
        return params;
    }

    /**
     * Fetches one pack and returns it to the caller. Identifiers that are empty or contain "/" are
     * never requested; that case logs a "Wrong" event recording which check failed and returns
     * null.
     */
    public static OnlineStickerPack loadPackInfo(String identifier, String importSource, long delayTime) {
        if (!StringUtils.isEmpty(identifier) && !StringUtils.containsAny(identifier, "/")) {
            // Either callback releases the single-count gate, so a reply or a failure both end the
            // wait.
            SyncUtils.CountDownGate gate = SyncUtils.createGate(1);
            final SyncUtils.ValueHolder<OnlineStickerPack> holder = new SyncUtils.ValueHolder<>();
            EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request");
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
            if (!StringUtils.isEmpty(importSource)) {
                params.put("portal", importSource);
            }
            Map<String, Object> pathParams = Collections.singletonMap("packId", identifier);
            HttpApiHelper.get("/r/p/packs/{packId}", params, pathParams, true, 0L, new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Succ");
                    holder.setValue(parsePack(result.getContent()));
                    gate.release();
                }

                @Override
                public void onFailure(Result result) {
                    EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Online", "Failed");
                    Logger.warn(TAG, "loadOnlinePackInfo: " + result.getMsg());
                    gate.release();
                }
            });
            // delayTime is how long the caller may be blocked. When it is 0 or less, the method
            // returns the holder value at once without waiting for the reply.
            if (delayTime > 0) {
                gate.await(delayTime);
            }
            return holder.getValue();
        } else {
            HashMap<String, String> params = EventLogger.newParamsBuilder()
                    .put("blank", String.valueOf(StringUtils.isEmpty(identifier)))
                    .put("storage", String.valueOf(StringUtils.containsAny(identifier, "/")))
                    .build();
            EventLogger.logWithParams(AppContext.getContext(), "Api", params, "Pack", "Request", "Id", "Wrong");
            return null;
        }
    }

    /**
     * Parses the bundled preset_pack.json asset. Any failure, whether a missing asset or bad JSON,
     * is swallowed and gives null.
     */
    public static OnlineStickerPack loadPresetPack() {
        OnlineStickerPack onlineStickerPack = null;
        try {
            AssetManager assetManager = AppContext.getContext().getAssets();
            try (InputStream inputStream = assetManager.open("preset_pack.json")) {
                // The buffer is sized from available(), and a single read fills it.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                onlineStickerPack = parsePack(new String(buffer));
            }
        } catch (Throwable throwable) {
        }
        return onlineStickerPack;
    }

    /**
     * Finds the packs containing a sticker. The callback must be non-null. Invalid ids and errors
     * go to onError with a null list, and a success reports the parsed packs as a single page with
     * no refresh and no more pages.
     */
    public static void loadStickerPacks(String stickerId, @NonNull final PackLoadCallback<OnlineStickerPack> callback) {
        if (StringUtils.isEmpty(stickerId) || StringUtils.containsAny(stickerId, "/")) {
            callback.onError(null, "stickerId is error");
            return;
        }
        try {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
            Map<String, Object> path = Collections.singletonMap("stickerId", stickerId);
            HttpApiHelper.get("/r/s/stickers/{stickerId}/topBelongPack", query, path, true, 0L, new ResultCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    callback.onError(null, result.getMsg());
                }

                @Override
                public void onSuccess(Result result) {
                    callback.onLoaded(false, false, parsePackList(result.getContent()));
                }
            });
        } catch (Throwable t) {
            callback.onError(null, "catch throwable");
        }
    }

    /**
     * Shortcut that sends no tags, no message and a score of 0.
     */
    public static void operatePack(String identifier, PackOperation operate) {
        operatePack(identifier, operate, null, null, 0);
    }

    /**
     * Sends the operation as a fire-and-forget POST whose callbacks only log. Empty identifiers
     * and OTHER are dropped before any request is made.
     */
    public static void operatePack(String identifier, PackOperation operate, List<String> tags, String message, int score) {
        if (StringUtils.isEmpty(identifier) || operate == PackOperation.OTHER) {
            return;
        }
        // ACTIVE and DAMAGE are skipped when the cache already marks the pack as valid, and also
        // when all three flags from UgcPackHelper are false.
        if (operate == PackOperation.ACTIVE || operate == PackOperation.DAMAGE) {
            Object val = AppContext.getCache("pack_" + identifier + "_valid");
            if (val instanceof Boolean && (boolean) val) {
                return;
            }
            BooleanPair pair = UgcPackHelper.getPackFlags(identifier);
            if (!(Boolean) pair.first && !(Boolean) pair.second && !(Boolean) pair.third) {
                return;
            }
        }
        final Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("operation", operate.getValue());
        bodyParams.put("resourceId", identifier);
        // Falls back to the default user, so the body always has a user id and name even when no
        // user is signed in.
        bodyParams.put("userId", UserManager.getInstance().getUserOrDefault().getId());
        bodyParams.put("name", UserManager.getInstance().getUserOrDefault().getName());
        if (!StringUtils.isEmpty(UserManager.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserManager.getInstance().getPhotoUrl());
        }
        if (!StringUtils.isEmpty(message)) {
            bodyParams.put("content", message);
        }
        // Tags go into the body as a JSONArray, and only when the list is non-empty.
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            JSONArray jsonArray = new JSONArray();
            for (String tag : tags) {
                jsonArray.put(tag);
            }
            bodyParams.put("tags", jsonArray);
        }
        // A score is sent only with STAR; other operations leave it out even when it is non-zero.
        if (operate == PackOperation.STAR) {
            bodyParams.put("score", score);
        }
        Logger.info(TAG, "operateOnlinePack: id=" + identifier + " operate=" + operate.getValue() + " bodyParams=" + bodyParams);
        Map<String, Object> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, Object> pathParams = Collections.singletonMap("resourceId", identifier);
        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger.info(TAG, "fail operateOnlinePack msg=" + result.getMsg() + " id=" + identifier + " operate=" + operate.getValue() + " bodyParams=" + bodyParams);
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "success operateOnlinePack: id=" + identifier + " operate=" + operate.getValue() + " bodyParams=" + bodyParams);
            }
        };
        HttpApiHelper.post("/r/p/packs/{resourceId}/operation", queryParams, bodyParams, pathParams, false, 0L, resultCallback);
    }

    /**
     * Renames the local copy first, then sends the new name, social info and tags to the server.
     * The local rename is kept even if the PUT fails, and an empty name stops both steps.
     */
    public static void supplyPackInfo(final OnlineStickerPack pack, final String name, final List<String> tags, User.SNSInfo sns) {
        if (pack == null || TextUtils.isEmpty(pack.getIdentifier())) {
            return;
        }
        if (StringUtils.isEmpty(name)) {
            return;
        }
        StickerPack local = StickerUriHelper.getPackById(AppContext.getContext(), pack.getIdentifier());
        if (local != null) {
            local.setName(name);
            StickerUriHelper.savePack(AppContext.getContext(), local);
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        User.addSnsInfoToMap(params, sns);

        List<String> finalTags = new ArrayList<>();
        CollectionUtils.copyNonEmpty(tags, finalTags);
        // "tags" is added only when the copied list is non-empty; otherwise the server receives
        // just the name and social info.
        if (!finalTags.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String tag : finalTags) {
                jsonArray.put(tag);
            }
            params.put("tags", jsonArray);
        }
        Logger.info(TAG, "supplyPackInfo: params=" + params);
        updatePack(pack.getIdentifier(), params, new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "success supplyPackInfo: params=" + params);
            }

            @Override
            public void onFailure(Result result) {
                Logger.info(TAG, "fail supplyPackInfo: msg=" + result.getMsg());
            }
        });
    }

    /**
     * Sends the pack's share link to the server. Empty links and links over 100 characters are
     * skipped silently.
     */
    public static void updatePackShareLink(final OnlineStickerPack pack) {
        if (pack == null || TextUtils.isEmpty(pack.getShareLink())) {
            return;
        }
        if (pack.getShareLink().length() > 100) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("shareLink", pack.getShareLink());
        Logger.info(TAG, "updateOnlinePackShareLink: shareLink=" + pack.getShareLink());
        updatePack(pack.getIdentifier(), params, new ResultCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger.info(TAG, "fail updateOnlinePackShareLink: msg=" + result.getMsg() + " shareLink=" + pack.getShareLink());
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "success updateOnlinePackShareLink: shareLink=" + pack.getShareLink());
            }
        });
    }

    /**
     * Blocks for up to 10 seconds while the pack's search visibility is changed. It returns the
     * pack parsed from the reply, or null on an empty id, a failure or a timeout.
     */
    public static OnlineStickerPack changePackAllowSearch(final String identifier, final boolean active) {
        if (StringUtils.isEmpty(identifier)) {
            return null;
        }
        Logger.info(TAG, "changePackAllowSearch: loadOnlinePackInfo");
        SyncUtils.CountDownGate gate = SyncUtils.createGate(1);
        final SyncUtils.ValueHolder<OnlineStickerPack> holder = new SyncUtils.ValueHolder<>();

        Map<String, Object> bodyParams = new ArrayMap<>();
        // 1 makes the pack searchable and 0 hides it.
        bodyParams.put("allowSearch", active ? 1 : 0);
        bodyParams.put("userId", UserManager.getInstance().getUserId());
        Logger.info(TAG, "changePackAllowSearch");
        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack createdNew = parsePack(result.getContent());
                holder.setValue(createdNew);
                // A returned pack with an identifier is stored under "upload_packs", and the UGC
                // pack ids are reloaded so local state picks it up.
                if (null != createdNew && !StringUtils.isEmpty(createdNew.getIdentifier())) {
                    Prefs.getInstance().putString("upload_packs", createdNew.getIdentifier());
                    UgcPackHelper.reloadPackIds(true);
                }
                gate.release();
            }

            @Override
            public void onFailure(Result result) {
                gate.release();
            }
        };
        updatePack(identifier, bodyParams, resultCallback);
        gate.await(10 * 1000);
        return holder.getValue();
    }

    /**
     * PUT wrapper that forwards both outcomes to callback. The callback is dereferenced without a
     * null check, so callers must pass one.
     */
    public static void updatePack(String identifier, Map<String, Object> bodyParams, final ResultCallback callback) {
        Map<String, Object> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, Object> pathParams = Collections.singletonMap("packId", identifier);

        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                callback.onFailure(result);
            }

            @Override
            public void onSuccess(Result result) {
                callback.onSuccess(result);
            }
        };
        HttpApiHelper.put("/r/p/packs/{packId}", queryParams, bodyParams, pathParams, false, 0L, resultCallback);
    }

    /**
     * Posts the pack's metadata to create an online copy, with content sent as "downloadUrl". A
     * null pack fails at once with "pack null", and a success delivers the server's version of the
     * pack as a single-item page.
     */
    public static void uploadPack(final String content, final StickerPack pack, final boolean uploadPrivate, final String zipMd5, final PagingCallback<OnlineStickerPack> callback) {
        if (pack == null) {
            if (null != callback) {
                callback.onFailed("pack null");
            }
            return;
        }

        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("identifier", pack.getIdentifier());
        bodyParams.put("name", pack.getName());
        bodyParams.put("privacyPolicyWebsite", pack.getPrivacyPolicyWebsite());
        bodyParams.put("licenseAgreementWebsite", pack.getLicenseAgreementWebsite());
        bodyParams.put("totalSize", pack.getTotalSize());
        // Builds a storage download URL from the user id, the pack id and the tray file name. "%%"
        // in the format string produces "%2F", the encoded form of "/".
        bodyParams.put("trayImageFile", String.format("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/packs%%2F%s%%2Fupload%%2Ftmp_%s%%2F%s?alt=media&token=YOUR_STORAGE_TOKEN", UserManager.getInstance().getUserOrDefault().getId(), pack.getIdentifier(), pack.getTrayImageFile()));
        // The author preview is a JSONObject; if it fails to build, the exception is ignored and
        // "preview" is simply left out.
        try {
            JSONObject preview = new JSONObject();
            preview.put("authorId", UserManager.getInstance().getUserId());
            preview.put("authorAvartar", UserManager.getInstance().getPhotoUrl());
            preview.put("author", UserManager.getInstance().getUserOrDefault().getName());
            bodyParams.put("preview", preview);
        } catch (Exception ignore) {
        }
        bodyParams.put("groupId", UserManager.getInstance().getRemoteUserGroupId());
        bodyParams.put("downloadUrl", content);
        bodyParams.put("contentLang", ConfigLoader.getInstance().getContentLang());
        bodyParams.put("zipMd5", zipMd5);
        bodyParams.put("clientVer", ConfigLoader.getInstance().getAppInstallTime());
        bodyParams.put("bucket", ConfigLoader.getInstance().getApiBucket());
        // A private upload is sent with allowSearch 0, and a public one with 1.
        bodyParams.put("allowSearch", !uploadPrivate ? 1 : 0);
        // Identifiers starting with "wa_" are sent with portal "wa"; all others are sent as "ugc".
        bodyParams.put("portal", StringUtils.startsWith(pack.getIdentifier(), "wa_") ? "wa" : "ugc");
        bodyParams.put("anim", pack.isAnimatedStickerPack() ? 1 : 0);

        Logger.info(TAG, "uploadPack: bodyParams=" + bodyParams);
        Map<String, Object> queryParams = new LinkedHashMap<>();
        queryParams.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());

        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                if (null != callback) {
                    callback.onFailed(result.getMsg());
                }
            }

            @Override
            public void onSuccess(Result result) {
                // 上传成功
                Logger.info(TAG, "uploadPack added with ID: " + pack.getIdentifier());
                OnlineStickerPack remotePack = parsePack(result.getContent());
                // When the body does not parse, the upload is reported as failed.
                if (null == remotePack) {
                    if (null != callback) {
                        callback.onFailed("parse error");
                    }
                    return;
                }
                // Private uploads are recorded under the identifier the server returned, not the
                // local one.
                if (uploadPrivate) {
                    UgcPackHelper.markPrivateUpload(remotePack.getIdentifier());
                }
                if (null != callback) {
                    callback.onLoaded(false, false, Collections.singletonList(remotePack));
                }
            }
        };
        HttpApiHelper.post("/r/p/packs", queryParams, bodyParams, null, false, 0L, resultCallback);
    }

    /**
     * Sends a pack zip as a multipart form with the pack id, content language and author. waitTime
     * is passed through to the helper. Any exception while building or sending becomes a failure
     * Result with code 400.
     */
    public static void createPackFromFile(File file, String packId, long waitTime, ResultCallback<Result> callback) {
        try {
            Map<String, Object> queryParams = new LinkedHashMap<>();
            queryParams.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("zipFile", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .addFormDataPart("id", packId)
                    .addFormDataPart("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                    .addFormDataPart("author", UserManager.getInstance().getUserId())
                    .build();
            ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    if (null != callback) {
                        callback.onFailure(result);
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                }
            };
            HttpApiHelper.postWithBody("/r/p/packs/create/fromFile", queryParams, requestBody, null, false, 0L, waitTime, resultCallback);
        } catch (Throwable e) {
            if (null != callback) {
                Result result = new Result();
                result.setCode(400);
                callback.onFailure(result);
            }
        }
    }

    /**
     * When DebugUtils reports default-data mode, bundled packs are delivered 200 ms later and true
     * tells the caller to stop before any network call. Otherwise it returns false and nothing
     * else happens.
     */
    private static boolean delayLoadIfOffline(String key, boolean forceRefresh, PackLoadCallback<OnlineStickerPack> callback) {
        if (!DebugUtils.isDefaultDataMode()) {
            return false;
        }
        ThreadUtils.postDelayed(() -> {
            deliverDefaultPacks(key, callback, forceRefresh);
        }, 200L);
        return true;
    }

    /**
     * Parses the cached reply for the path and parameters. When cacheOnly is false and nothing
     * usable was cached, the bundled default packs are returned instead; for example, an empty
     * cache with cacheOnly true yields an empty list.
     */
    private static List<OnlineStickerPack> fetchPackList(String path, Map<String, Object> params, boolean cacheOnly) {
        String response = HttpApiHelper.getCachedResponse(path, params);
        List<OnlineStickerPack> packs = new ArrayList<>();
        if (!StringUtils.isEmpty(response)) {
            packs.addAll(parsePackList(response));
        }

        if (!cacheOnly && CollectionUtils.isNullOrEmpty(packs)) {
            List<OnlineStickerPack> defaults = loadDefaultPacks();
            packs.addAll(defaults);
        }
        return packs;
    }

    /**
     * Returns ("", 1) for a key seen for the first time or on a forced refresh, and otherwise the
     * stored cursor and page count.
     */
    private static Pair<String, Integer> getCursor(String key, boolean forceRefresh) {
        Pair<String, Integer> cursor;
        if (cursors.get(key) == null || forceRefresh) {
            cursor = new Pair<>("", 1);
        } else {
            cursor = new Pair<>(cursors.get(key), pageCounts.get(key));
        }
        return cursor;
    }

    /**
     * Releases the key itself, because delayLoadIfOffline left it claimed. It reports hasMore true
     * but stores "end", so the next non-forced load for this key returns an empty list.
     */
    private static void deliverDefaultPacks(String key, PackLoadCallback<OnlineStickerPack> callback, boolean forceRefresh) {
        if (!loadingKeys.remove(key)) {
            return;
        }
        try {
            List<OnlineStickerPack> packs = loadDefaultPacks();
            if (null != callback) {
                callback.onLoaded(forceRefresh, true, packs);
            }
            cursors.put(key, "end");
        } catch (Throwable e) {
            if (null != callback) {
                callback.onError(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Exceptions from logging or from the preview callback are swallowed, so a preview problem
     * never affects the live request.
     */
    private static void deliverPreviewPacks(PackLoadCallback<OnlineStickerPack> callback, List<OnlineStickerPack> packs) {
        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Pack", "Request", "Preview", "Succ");
            if (null != callback) {
                callback.onPreviewLoaded(packs);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Does nothing when there are no packs to show. Otherwise the preview is posted 20 ms later
     * rather than delivered inside the caller's stack.
     */
    private static void postPackList(String path, Map<String, Object> params, boolean cacheOnlyDefaults, PackLoadCallback<OnlineStickerPack> callback) {
        List<OnlineStickerPack> packs = fetchPackList(path, params, cacheOnlyDefaults);
        if (CollectionUtils.isNullOrEmpty(packs)) {
            return;
        }
        ThreadUtils.postDelayed(() -> deliverPreviewPacks(callback, packs), 20L);
    }

    /**
     * Reads the default-pack asset from the path AssetPathResolver returns. Any failure yields
     * whatever was parsed so far, usually an empty list.
     */
    private static List<OnlineStickerPack> loadDefaultPacks() {
        List<OnlineStickerPack> defaultPacks = new ArrayList<>();
        try {
            AssetManager assetManager = AppContext.getContext().getAssets();
            try (InputStream inputStream = assetManager.open(AssetPathResolver.resolveAssetPath("default_packs.json"))) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                defaultPacks.addAll(parsePackList(new String(buffer)));
            }
        } catch (Throwable ignore) {
        }
        return defaultPacks;
    }

    /**
     * Any source other than "onPull" logs only an OnLoad event. A pull stores the current time and
     * logs the time since the previous pull. The first pull logs "0"; otherwise a gap such as
     * 60000 ms goes through minuteDurationBucket.
     */
    private static void recordPullTiming(String pullSource) {
        if (!StringUtils.equalsString(pullSource, "onPull")) {
            EventLogger.logEvent(AppContext.getContext(), "Api", "List", "OnLoad", "Request");
            return;
        }
        long lastPullTime = Prefs.getInstance().getLong("last_pull_time", 0L);
        long now = System.currentTimeMillis();
        Prefs.getInstance().putLong("last_pull_time", now);
        long duration = lastPullTime == 0 ? 0 : now - lastPullTime;
        EventLogger.logWithParams(AppContext.getContext(), "Api", EventLogger.newParamsBuilder()
                .put("duration", duration == 0 ? "0" : EventLogger.minuteDurationBucket(duration))
                .build(), "List", "OnPull", "Request");
    }

    /**
     * Gson skips fields named updateTime, author, timestamp and stickers in every class it parses,
     * nested ones included. A new Gson instance is built on each call.
     */
    private static OnlineStickerPack parsePack(String json) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return StringUtils.equalsAny(field.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return BaseDataModel.createModel(json, OnlineStickerPack.class, gson);
    }

    /**
     * Uses the same exclusions as parsePack but reads a list through createModels.
     */
    private static List<OnlineStickerPack> parsePackList(String json) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return StringUtils.equalsAny(field.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return BaseDataModel.createModels(json, OnlineStickerPack.class, gson);
    }

    /**
     * Each constant carries the string sent as "operation" in operatePack's request body.
     */
    public enum PackOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        ACTIVE("active"),
        DAMAGE("damage"),
        STAR("star"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright");

        private final String value;

        PackOperation(String value) {
            this.value = value;
        }

        /**
         * Unlisted codes such as 6 map to OTHER, which operatePack then ignores.
         */
        public static PackOperation fromCode(int code) {
            switch (code) {
                case 1:
                    return DOWNLOAD;
                case 2:
                    return LIKE;
                case 3:
                    return REPORT;
                case 4:
                    return SHARE;
                case 5:
                    return ACTIVE;
                case 7:
                    return DAMAGE;
                case 8:
                    return STAR;
                case 9:
                    return OTHER;
                case 10:
                    return REPORT_COPYRIGHT;
                default:
                    return OTHER;
            }
        }

        public String getValue() {
            return value;
        }
    }
}
