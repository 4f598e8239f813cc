/*
 * Wraps the sticker service's HTTP endpoints for fetching one sticker, updating it, recording user
 * actions on it, paging through sticker lists, and uploading sticker files, backgrounds and
 * sticker metadata. List loads are keyed by a caller-supplied cache key. Two static maps and one
 * static set, shared by all calls, hold per key the next-page cursor, the next page number and
 * whether a request is in flight, so one key has at most one load running at a time. A load that
 * starts from cache can first hand the caller a preview built from the helper's cached response or
 * from a bundled asset list, and on network failure that local data becomes the final result.
 * Every response is parsed into OnlineSticker objects with a Gson that skips three fields.
 */
package app.sticker.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.BaseDataModel;
import com.calrolin.user.UserManager;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.pojo.OnlineSticker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.sticker.ActivityFlags;
import app.sticker.BgUploadData;
import app.sticker.home.TemplateStyleResolver;
import app.store.Prefs;
import app.util2.FileUtils;
import app.util2.ImageLoader;
import app.util2.UriUtils;
import app.util2.CollectionUtils;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import app.util2.ThreadUtils;

import app.log.DebugLog;
import logging.Logger;

import core.AppContext;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import callback.OnlineTagCallback;
import app.callback.PackLoadCallback;

public class OnlineStickerApi {

    private static final String TAG = "Api.Http.Sticker";

    /**
     * Next-page cursor per cache key. It holds the last sticker's id, a score and dCount pair for
     * search, or "end" once a short page came back. getCachedPosition ignores it whenever a load
     * starts from cache.
     */
    private final static Map<String, String> cursors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Page number to request next per cache key. It is written as the requested page plus one
     * after each parsed page, and it is treated as 1 when the cursor is missing or the load is
     * from cache.
     */
    private final static Map<String, Integer> pageNumbers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Cache keys with a list request in flight. Adding a key claims it. Whichever path removes the
     * key first (a network callback, the default-data path or an exception handler) delivers the
     * result, so a later result for the same load is dropped.
     */
    private final static Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * Blocking fetch that lets the HTTP helper answer from its response cache.
     */
    public static OnlineSticker loadOnlineStickerInfoDefault(String shortId, String portal, long timeoutInMillis) {
        return loadOnlineStickerInfo(shortId, portal, true, timeoutInMillis);
    }

    /**
     * Fires an asynchronous GET and blocks the caller on a gate until a callback releases it or
     * the timeout passes. It then returns whatever the success callback stored. Failure releases
     * the gate without storing anything, so failures return null.
     */
    public static OnlineSticker loadOnlineStickerInfo(String shortId, String portal, boolean useCache, long timeoutInMillis) {
        // Ids containing a slash or the word storage are rejected and logged before any request is
        // made.
        if (StringUtils.containsAny(shortId, "/", "storage")) {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Id", "Wrong");
            return null;
        }

        // Gate counted down once. Each callback releases it a single time, which wakes the waiting
        // caller.
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<OnlineSticker> valueHolder = new ThreadUtils.ValueHolder<>();
        EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request");
        final String url = "/r/s/stickers/{stickerId}";
        Map<String, Object> param = new LinkedHashMap<>();
        // client_ver carries the app install time, as on every request this class sends.
        param.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        if(!StringUtils.isEmpty(portal)){
            param.put("portal", portal);
        }
        // The short id fills the {stickerId} placeholder of the URL pattern.
        Map<String, Object> path = Collections.singletonMap("stickerId", shortId);

        // The 0L sits where loadStickersById passes its request timeout.
        HttpApiHelper.get(url, param, path,
                useCache,
                0L,
                new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Online", "Succ");
                        OnlineSticker sticker = parseSticker(result.getContent());
                        // The value is stored before the gate opens, so a woken caller reads the
                        // parsed sticker and not an empty holder.
                        valueHolder.setValue(sticker);
                        gate.release();
                    }

                    @Override
                    public void onFailure(Result result) {
                        EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Online", "Failed");
                        Logger.warn(TAG, "loadOnlineStickerInfo: " + result.getMsg());
                        gate.release();
                    }
                });

        // A timeout of zero or less skips waiting, so the method returns immediately, usually with
        // null. After a timed-out wait, a response that arrives later is no longer returned.
        if (timeoutInMillis > 0) {
            gate.await(timeoutInMillis);
        }

        return valueHolder.getValue();
    }

    /**
     * Fire-and-forget update: results are only logged.
     */
    public static void updateStickerSilently(String shortId, Map<String, Object> param) {
        updateStickerWithCallback(shortId, param, null);
    }

    /**
     * Sends a PUT to the sticker resource, with param as the body and client_ver as the query.
     * After logging, the optional callback receives the raw result. A null callback is allowed.
     */
    public static void updateStickerWithCallback(String shortId, Map<String, Object> param, com.bratelio.sticker.http.ResultCallback callback) {
        Logger.info(TAG, "updateSticker: id=" + shortId + "bodyParams=" + param);
        final String url = "/r/s/stickers/{stickerId}";

        Map<String, Object> path = Collections.singletonMap("stickerId", shortId);

        Map<String, Object> query = new LinkedHashMap<>();
        query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        HttpApiHelper.put(url,
                query,
                param,
                path,
                false,
                0L,
                new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        Logger.info(TAG, "updateSticker success: id=" + shortId + "bodyParams=" + param);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        Logger.info(TAG, "updateSticker fail:" + result.getMsg());
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }

                });

    }

    /**
     * Pushes the sticker's share link to the server through updateStickerSilently. Null stickers
     * and empty links are skipped. Links over 100 characters are also skipped: a 100-character
     * link is sent, a 101-character one sends nothing.
     */
    public static void updateShareLink(final OnlineSticker sticker) {
        if (sticker == null || TextUtils.isEmpty(sticker.getShareLink())) {
            return;
        }

        final String shareLink = sticker.getShareLink();
        if (shareLink.length() > 100) {
            return;
        }

        // One-entry body built with Android's compact ArrayMap.
        Map<String, Object> param = new ArrayMap<>();
        param.put("shareLink", shareLink);
        Logger.info(TAG, "updateOnlineStickerShareLink: id=" + sticker.getId() + " shareLink=" + sticker.getShareLink());
        updateStickerSilently(sticker.getId(), param);
    }

    /**
     * Records the operation with no tags, no content and zero stars.
     */
    public static void sendOperation(final OnlineSticker onlineSticker, final StickerOperation operate) {
        sendOperationWithContent(onlineSticker, operate, null, null);
    }

    /**
     * The star count travels as subtype, which recordStickerOperation includes only for LIKE and
     * DAMAGE.
     */
    public static void likeSticker(final OnlineSticker sticker, int starNum) {
        recordStickerOperation(sticker, StickerOperation.LIKE, null, null, starNum);
    }

    public static void sendOperationWithContent(final OnlineSticker onlineSticker,
                                                final StickerOperation operate,
                                                List<String> tags,
                                                String content) {
        recordStickerOperation(onlineSticker, operate, tags, content, 0);
    }

    /**
     * Posts one user action on a sticker to its operation endpoint, with the current user's id and
     * name from UserManager.getUserOrDefault. No request is made when the sticker is null, its id
     * is empty, or the operation is OTHER, which is what fromValue returns for unknown strings.
     * Both outcomes are only logged.
     */
    public static void recordStickerOperation(final OnlineSticker onlineSticker,
                                              final StickerOperation op,
                                              List<String> tags,
                                              String content,
                                              int stars) {
        if (onlineSticker == null || op == StickerOperation.OTHER || TextUtils.isEmpty(onlineSticker.getId())) {
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("operation", op.getOperation());
        params.put("resourceId", onlineSticker.getId());
        params.put("userId", UserManager.getInstance().getUserOrDefault().getId());
        params.put("name", UserManager.getInstance().getUserOrDefault().getName());
        // Only ratings carry a subtype. It is the star count when sent through likeSticker, and 0
        // when LIKE or DAMAGE goes through sendOperationWithContent.
        if (op == StickerOperation.LIKE || op == StickerOperation.DAMAGE) {
            params.put("subtype", stars);
        }

        String faceImage = UserManager.getInstance().getPhotoUrl();
        if (!StringUtils.isEmpty(faceImage)) {
            params.put("photoUrl", faceImage);
        }

        if (!StringUtils.isEmpty(content)) {
            params.put("content", content);
        }

        // Tags are sent as a JSON array value, so ["cute", "cat"] becomes a two-element JSONArray.
        // A null or empty list adds no tags key.
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            JSONArray array = new JSONArray();
            for (String tag : tags) {
                array.put(tag);
            }
            params.put("tags", array);
        }

        Map<String, Object> query = new LinkedHashMap<>();
        query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        // The sticker id appears both in the body as resourceId and in the path placeholder.
        HttpApiHelper.post("/r/s/stickers/{stickerId}/operation",
                query,
                params,
                Collections.singletonMap("stickerId", onlineSticker.getId()),
                false,
                0L,
                new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        Logger.info(TAG, "recordOperation success: operate=" + op.getOperation() + " bodyParams=" + params);
                    }

                    @Override
                    public void onFailure(Result result) {
                        Logger.info(TAG, "recordOperation fail:" + result.getMsg());
                    }
                });
    }

    /**
     * Loads one page of a tab or search list and reports it through callback.onLoaded(fromCache,
     * hasNextPage, stickers). A call for a key that is already loading returns silently with no
     * callback. fromCache restarts at page one and, unless noDeliverCache is set, first posts a
     * preview from local data. In default-data debug mode the network call is replaced by a
     * delayed delivery of bundled stickers. Cursor and page for the key change only after a
     * successful parse or a cache-backed failure.
     */
    public static void loadOnlineStickerList(String cacheKey,
                                             String loadSource,
                                             int tabType,
                                             String groupId,
                                             String keyword,
                                             int sortType,
                                             boolean anim,
                                             boolean fromCache,
                                             boolean noDeliverCache,
                                             final PackLoadCallback<OnlineSticker> callback) {
        // Set.add returns false when the key is still present, meaning the previous load for it
        // has not finished.
        if (!loadingKeys.add(cacheKey)) {
            return;
        }

        Pair<String, Integer> positionInfo = getCachedPosition(cacheKey, fromCache);
        String after = positionInfo.first;
        // A non-cache load past the last page answers at once with an empty list and no next page,
        // then frees the key. A fromCache load never sees "end" here, because getCachedPosition
        // resets the cursor.
        if (!fromCache && StringUtils.equalsString(after, "end")) {
            if (callback != null) {
                callback.onLoaded(false, false, Collections.<OnlineSticker>emptyList());
            }
            loadingKeys.remove(cacheKey);
            return;
        }


        final String urlPattern = getTabPath(tabType);
        final Map<String, Object> param = buildListParams(groupId, keyword, positionInfo, tabType, sortType, anim);
        Logger.info(TAG, "loadOnlineStickerList: " + urlPattern + "; param=" + param);
        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request");
            recordPullDuration(loadSource);

            // This flag is true for tabs 9 and 6 and is passed as deliverLocalStickers' waDefault
            // argument. Their preview therefore uses only a cached response and never falls back
            // to bundled stickers.
            final boolean show = tabType == 9 || tabType == 6;
            if (fromCache) {
                if (!noDeliverCache) {
                    deliverLocalStickers(urlPattern, param, show, anim, callback);
                }
            }

            // When default-data mode takes over, the key stays claimed until
            // deliverDefaultStickers removes it, and no HTTP request is sent.
            if (scheduleDelayedLoad(cacheKey, fromCache, callback)) {
                return;
            }

            // The fourth argument is the same cache flag loadOnlineStickerInfo passes. It is false
            // only for loadSource onPull, so a pull refresh skips the response cache.
            HttpApiHelper.get(urlPattern,
                    param,
                    null,
                    !StringUtils.equalsString("onPull", loadSource),
                    0,
                    new ResultCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Succ");
                            // Only the path that removes the key may deliver. A false return means
                            // the key was already freed elsewhere, so this result is ignored.
                            if(!loadingKeys.remove(cacheKey)){
                                return;
                            }
                            try {
                                List<OnlineSticker> stickers = parseStickerList(result.getContent());
                                // A page as large as the limit of 18 sent in the query means more
                                // may follow. For example, 18 stickers give hasNextPage true with
                                // the 18th sticker as the cursor source, while 17 give "end".
                                boolean hasNextPage = CollectionUtils.sizeSafe(stickers) >= 18;
                                String after;
                                if (hasNextPage) {
                                    OnlineSticker lastSticker = stickers.get(CollectionUtils.sizeSafe(stickers) - 1);
                                    // For example, a last search result with score 12 and dCount
                                    // 40 yields the cursor "12,40".
                                    if (tabType == 8) {
                                        //搜索以 "score,dcount" 作为翻页游标
                                        after = lastSticker.getScore() + "," + lastSticker.getdCount();
                                    } else {
                                        after = lastSticker.getId();
                                    }
                                } else {
                                    after = "end";
                                }

                                cursors.put(cacheKey, after);
                                if (callback != null) {
                                    callback.onLoaded(fromCache, hasNextPage, stickers);
                                }
                                // The page advances from the page that was requested, not from the
                                // stored value. A fromCache load (page 1) therefore stores 2 even
                                // if the key had reached page 5.
                                pageNumbers.put(cacheKey, positionInfo.second + 1);
                            } catch (Throwable throwable) {
                                // A parse failure leaves cursor and page untouched, so the next
                                // call for the key asks for the same page again.
                                Logger.error(TAG, "loadOnlineStickerList 0: ", throwable);
                                if (callback != null) {
                                    callback.onError(Collections.<OnlineSticker>emptyList(), result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Failed");
                            if(!loadingKeys.remove(cacheKey)){
                                return;
                            }
                            // A cache-backed load that fails ends paging for the key but still
                            // reports success, with the cached response or bundled stickers,
                            // possibly empty. The cursor becomes "end" even when there is no
                            // callback.
                            if (fromCache) {
                                cursors.put(cacheKey, "end");

                                if(callback != null) {
                                    // waDefault is false here, so bundled stickers fill in when
                                    // nothing is cached. Tab 9 selects the show asset, and anim
                                    // selects the animated one.
                                    List<OnlineSticker> defaultStickers = fetchStickersOrDefault(urlPattern, param, false, anim, tabType == 9);
                                    callback.onLoaded(true, false, defaultStickers);
                                }
                            }else{
                                Logger.info(TAG, "loadOnlineStickerList 0: " + result.getMsg());
                                if (callback != null) {
                                    callback.onError(Collections.<OnlineSticker>emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
        } catch (Throwable throwable) {
            // Anything thrown while preparing or issuing the request frees the key, so later loads
            // for it are not blocked.
            Logger.error(TAG, "loadOnlineStickerList: ", throwable);
            loadingKeys.remove(cacheKey);
            if(callback != null){
                callback.onError(Collections.<OnlineSticker>emptyList(), throwable.getMessage());
            }
        }
    }

    /**
     * Only in DebugUtils default-data mode: schedules bundled stickers for delivery 200 ms later
     * and returns true. Otherwise it returns false and the caller goes to the network.
     */
    private static boolean scheduleDelayedLoad(String cacheKey, boolean fromCache, PackLoadCallback<OnlineSticker> callback) {
        if(!DebugUtils.isDefaultDataMode()){
            return false;
        }
        ThreadUtils.postDelayed(()->{
            deliverDefaultStickers(cacheKey, callback, fromCache);
        }, 200L);
        return true;
    }

    /**
     * Follows the same key-claim rule as the network callbacks. It delivers the bundled HD list
     * with hasNextPage true, then marks the cursor "end", so the next non-cache load for the key
     * returns an empty list.
     */
    private static void deliverDefaultStickers(String cacheKey, PackLoadCallback<OnlineSticker> callback, boolean fromCache) {
        if(!loadingKeys.remove(cacheKey)){
            return;
        }
        try {
            List<OnlineSticker> defaultStickers = loadDefaultStickers(false, false);
            callback.onLoaded(fromCache, true, defaultStickers);
            cursors.put(cacheKey, "end");
        }catch (Throwable throwable){
            callback.onError(Collections.<OnlineSticker>emptyList(), throwable.getMessage());
        }
    }

    /**
     * Starts from the HTTP helper's cached response for this URL and parameter map. If that yields
     * nothing and waDefault is false, it appends bundled stickers chosen by key (animated) and
     * show. With waDefault true, an empty cache gives an empty list.
     */
    private static List<OnlineSticker> fetchStickersOrDefault(String urlPattern, Map<String, Object> param, boolean waDefault, boolean key, boolean show) {
        List<OnlineSticker> stickers = new ArrayList<>();

        String cache = HttpApiHelper.getCachedResponse(urlPattern, param);
        if(!StringUtils.isEmpty(cache)){
            stickers.addAll(parseStickerList(cache));
        }

        if(!waDefault && CollectionUtils.isNullOrEmpty(stickers)) {
            stickers.addAll(loadDefaultStickers(key, show));
        }
        return stickers;
    }

    /**
     * Logs the preview event before calling back. Exceptions from the callback are swallowed.
     */
    private static void notifyPreviewLoaded(PackLoadCallback<OnlineSticker> callback, List<OnlineSticker> list) {
        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Preview", "Succ");
            callback.onPreviewLoaded(list);
        }catch (Throwable throwable){}
    }

    /**
     * Posts the preview 100 ms later, after the current call has returned and usually before a
     * network page arrives. An empty list posts nothing. The final false means the bundled show
     * file is never chosen for a preview.
     */
    private static void deliverLocalStickers(String urlPattern, Map<String, Object> param, boolean waDefault, boolean key, PackLoadCallback<OnlineSticker> callback) {
        final List<OnlineSticker> list = fetchStickersOrDefault(urlPattern, param, waDefault, key, false);
        if (!CollectionUtils.isNullOrEmpty(list)) {
            ThreadUtils.postDelayed(()-> notifyPreviewLoaded(callback, list), 100L);
        }
    }


    /**
     * Passes no keyword and sort type 1, so tab 8 sends no keyword and tab 4 sends order 1.
     */
    public static void loadStickersByTypeSimple(String cacheKey, String loadSource, int tabType, String groupId, boolean anim, boolean fromCache, boolean noDeliver, PackLoadCallback<OnlineSticker> callback) {
        loadOnlineStickerList(cacheKey, loadSource, tabType, groupId, null, 1, anim, fromCache, noDeliver, callback);
    }


    /**
     * Pages through id-based lists with the same claim, cursor and page rules as
     * loadOnlineStickerList. The differences are these: the cursor is always the last sticker's
     * id, the caller's timeout reaches the request, previews and failure fallbacks use only the
     * cached response (waDefault true), and the early end result reports fromCache as true.
     */
    public static void loadStickersById(String cacheKey,
                                        String loadSource,
                                        int listType,
                                        String albumId,
                                        boolean anim,
                                        int waCount,
                                        long timeOut,
                                        boolean fromCache,
                                        boolean noDeliverCache,
                                        final PackLoadCallback<OnlineSticker> callback) {
        if (!loadingKeys.add(cacheKey)) {
            return;
        }

        Pair<String, Integer> positionInfo = getCachedPosition(cacheKey, fromCache);

        String after = positionInfo.first;
        if (!fromCache && StringUtils.equalsString(after, "end")) {
            if (callback != null) {
                callback.onLoaded(true, false, Collections.<OnlineSticker>emptyList());
            }
            loadingKeys.remove(cacheKey);
            return;
        }


        // albumId replaces the placeholder of whichever path listType selects.
        final String urlPattern = buildPathForType(listType, albumId);
        // Adds wa_count for related stickers (listType 4) on top of the usual paging fields.
        final Map<String, Object> param = buildRelatedParams(listType, positionInfo, anim, waCount);
        Logger.info(TAG, "loadOnlineStickerListById: " + urlPattern + "; param=" + param);
        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request");
            recordPullDuration(loadSource);

            if (fromCache && !noDeliverCache) {
                deliverLocalStickers(urlPattern, param, true, anim, callback);
            }

            if(scheduleDelayedLoad(cacheKey, fromCache, callback)){
                return;
            }

            HttpApiHelper.get(urlPattern,
                    param,
                    null,
                    !StringUtils.equalsString("onPull", loadSource),
                    timeOut,
                    new ResultCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Succ");
                            if(!loadingKeys.remove(cacheKey)){
                                return;
                            }
                            try {
                                List<OnlineSticker> stickers = parseStickerList(result.getContent());
                                boolean hasNextPage = CollectionUtils.sizeSafe(stickers) >= 18;
                                String after;
                                if (hasNextPage) {
                                    OnlineSticker lastSticker = stickers.get(CollectionUtils.sizeSafe(stickers) - 1);

                                    after = lastSticker.getId();
                                } else {
                                    after = "end";
                                }

                                cursors.put(cacheKey, after);
                                if (callback != null) {
                                    callback.onLoaded(fromCache, hasNextPage, stickers);
                                }
                                pageNumbers.put(cacheKey, positionInfo.second + 1);
                            } catch (Throwable throwable) {
                                Logger.error(TAG, "loadOnlineStickerListById 0: ", throwable);
                                if (callback != null) {
                                    callback.onError(Collections.<OnlineSticker>emptyList(), result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            EventLogger.logEvent(AppContext.getContext(), "Api", "Sticker", "Request", "Fail");
                            if(!loadingKeys.remove(cacheKey)){
                                return;
                            }
                            if (fromCache) {
                                cursors.put(cacheKey, "end");

                                if(callback != null) {
                                    // With waDefault true, a failure with nothing cached still
                                    // reports onLoaded, with an empty list and no next page.
                                    List<OnlineSticker> defaultStickers = fetchStickersOrDefault(urlPattern, param, true, anim, false);
                                    callback.onLoaded(true, false, defaultStickers);
                                }
                            }else{
                                Logger.info(TAG, "loadOnlineStickerListById 0: " + result.getMsg());
                                if (callback != null) {
                                    callback.onError(Collections.<OnlineSticker>emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
        } catch (Throwable throwable) {
            Logger.error(TAG, "loadOnlineStickerListById: ", throwable);
            loadingKeys.remove(cacheKey);
            if(callback != null){
                callback.onError(Collections.<OnlineSticker>emptyList(), throwable.getMessage());
            }
        }
    }

    // A fresh load from cache starts again at the first page
    private static Pair<String, Integer> getCachedPosition(String cacheKey, boolean fromCache) {
        // Returns the stored cursor and page, such as ("abc", 3) after two pages. A key never
        // loaded, or any fromCache call, gives ("", 1), and the empty cursor is then left out of
        // the query.
        String after = cursors.get(cacheKey);
        Integer page = pageNumbers.get(cacheKey);
        if (after == null || fromCache) {
            after = "";
            page = 1;
        }
        return new Pair<>(after, page);
    }

    /**
     * Non-animated, with wa_count 0 and a timeout of 0L.
     */
    public static void loadStickersByIdSimple(String cacheKey, String loadSource, int listType, String albumId, boolean fromCache, boolean noDeliver, PackLoadCallback<OnlineSticker> callback) {
        loadStickersById(cacheKey, loadSource, listType, albumId, false, 0, 0L, fromCache, noDeliver, callback);
    }

    /**
     * Reads a bundled JSON asset and parses it into stickers. show takes precedence over anim, and
     * when neither is set the HD file is used. Any error, including a missing asset, yields an
     * empty list.
     */
    public static List<OnlineSticker> loadDefaultStickers(boolean anim, boolean show) {
        List<OnlineSticker> stickers = new ArrayList<>();
        try {
            String defaultStickerName = "default_hd_stickers.json";
            if(show){
                defaultStickerName = "default_show_stickers.json";
            }else if(anim){
                defaultStickerName = "default_anim_stickers.json";
            }
            try (InputStream in = AppContext.getContext().getAssets().open(defaultStickerName)) {
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                stickers.addAll(parseStickerList(new String(buffer)));
            }
        }catch (Throwable throwable){}
        return stickers;
    }

    /**
     * Logs a list request. For a pull refresh it also records the gap since the previous pull,
     * kept in Prefs under last_pull_time. The first pull logs duration "0". Later pulls log
     * EventLogger's minute bucket of the gap: pulls 90 seconds apart pass 90000 ms to it.
     */
    private static void recordPullDuration(String loadSource) {
        if (!StringUtils.equalsString("onPull", loadSource)) {
            EventLogger.logEvent(AppContext.getContext(), "Api", "List", "OnLoad", "Request");
        } else {
            long lastTime = Prefs.getInstance().getLong("last_pull_time", 0);
            long now = System.currentTimeMillis();
            Prefs.getInstance().putLong("last_pull_time", now);
            long duration = lastTime == 0 ? 0 : now - lastTime;
            EventLogger.logWithParams(AppContext.getContext(),
                    "Api",
                    EventLogger.newParamsBuilder().put("duration", duration == 0 ? "0" : EventLogger.minuteDurationBucket(duration)).build(),
                    "List",
                    "OnPull",
                    "Request");
        }
    }

    /**
     * Maps tab types to list endpoints. Any type not listed, such as 0 or 1, falls back to the
     * news tab. Type 20 writes the current user's id into the path instead of using a path
     * parameter.
     */
    private static String getTabPath(int tabType) {
        String urlPattern = "/r/s/tabs/news";
        switch (tabType) {
            default:
                break;
            case 2:
                urlPattern = "/r/s/tabs/tops";
                break;
            case 3:
                urlPattern = "/r/s/tabs/trendings";
                break;
            case 4:
                urlPattern = "/r/t/tabs/stickers";
                break;
            case 5:
                urlPattern = "/r/s/tabs/hds";
                break;
            case 6:
                urlPattern = "/r/s/tabs/templates";
                break;
            case 7:
                urlPattern = "/r/s/tabs/diys";
                break;
            case 8:
                urlPattern = "/r/s/stickers/list/search";
                break;
            case 9:
                urlPattern = "/r/s/tabs/shows";
                break;
            case 10:
                urlPattern = "/r/s/tabs/hds/custom";
                break;
            case 20:
                urlPattern = "/r/u/users/{userId}/following/stickers";
                urlPattern = urlPattern.replace("{userId}", UserManager.getInstance().getUserId());
                break;
        }
        return urlPattern;
    }

    /**
     * Builds the query in insertion order: limit 18, anim as 1 or 0, cursor and page when present,
     * then either tag and order (tab 4 with a group id) or keyword (tab 8 with a keyword), then
     * client_ver and the active day. The limit must stay equal to the full-page size of 18 that
     * the load callbacks check.
     */
    private static Map<String, Object> buildListParams(String groupId,
                                                       String keyword,
                                                       Pair<String, Integer> position,
                                                       int tabType,
                                                       int sortType,
                                                       boolean anim) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("limit", 18);
        param.put("anim", anim ? 1 : 0);
        if (!StringUtils.isEmpty(position.first)) {
            param.put("after", position.first);
        }

        if (position.second != null) {
            param.put("page", position.second);
        }
        if (tabType == 4 && !StringUtils.isEmpty(groupId)) {
            param.put("tag", groupId);
            param.put("order", sortType);
        } else if (tabType == 8 && !StringUtils.isEmpty(keyword)) {
            param.put("keyword", keyword);
        }
        param.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        param.put("day", ActivityFlags.getActiveDay());
        return param;
    }

    /**
     * Parses one sticker with a Gson that skips the updateTime, author and area fields, which keep
     * their default values. A new Gson is built on each call.
     */
    private static OnlineSticker parseSticker(String content) {
        return BaseDataModel.createModel(content, OnlineSticker.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create());
    }

    /**
     * Parses a JSON list with the same field exclusions, then drops null entries. The returned
     * size can be smaller than the response, which also lowers the full-page check in the callers.
     */
    private static List<OnlineSticker> parseStickerList(String content) {
        List<OnlineSticker> results = BaseDataModel.createModels(content, OnlineSticker.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create());


        if(results != null && !results.isEmpty()){
            // Iterator.remove deletes entries during the loop without a concurrent modification
            // error.
            Iterator<OnlineSticker> iterator = results.iterator();
            while (iterator.hasNext()) {
                OnlineSticker sticker = iterator.next();
                if (sticker == null) {
                    iterator.remove();
                }
            }
        }

        Logger.info(TAG, "buildResults: " + results.size());
        return results;
    }

    /**
     * Same shape as buildListParams, including the limit of 18 that the callbacks rely on, but
     * with wa_count in place of tag, order and keyword.
     */
    private static Map<String, Object> buildRelatedParams(int listType, Pair<String, Integer> position, boolean anim, int waCount) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("limit", 18);
        param.put("anim", anim ? 1 : 0);
        if (!StringUtils.isEmpty(position.first)) {
            param.put("after", position.first);
        }

        if (position.second != null) {
            param.put("page", position.second);
        }
        if (listType == 4) {
            param.put("wa_count", waCount);
        }
        param.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        param.put("day", ActivityFlags.getActiveDay());
        return param;
    }


    /**
     * Maps list types to id-based endpoints by substituting albumId into the pattern. Any type not
     * listed, such as 0 or 3, reads a group's stickers.
     */
    private static String buildPathForType(int listType, String albumId) {
        String urlPattern;
        switch (listType) {
            default:
                urlPattern = "/r/g/groups/{groupsId}/stickers";
                urlPattern = urlPattern.replace("{groupsId}", albumId);
                break;
            case 1:
                urlPattern = "/r/s/templates/{stickerId}/diys";
                urlPattern = urlPattern.replace("{stickerId}", albumId);
                break;
            case 2:
                urlPattern = "/r/u/users/{userId}/published/stickers";
                urlPattern = urlPattern.replace("{userId}", albumId);
                break;
            case 4:
                urlPattern = "/r/s/stickers/{stickerId}/relateds";
                urlPattern = urlPattern.replace("{stickerId}", albumId);
                break;
            case 5:
                urlPattern = "/r/u/users/{userId}/downloaded/stickers";
                urlPattern = urlPattern.replace("{userId}", albumId);
                break;
        }
        return urlPattern;
    }

    /**
     * Uploads a file as a multipart form carrying the file, its name, the given id and the content
     * language, using the caller's timeout. The optional callback receives the raw result. If
     * building the request throws, nothing is reported.
     */
    public static void uploadStickerFromFile(File file,
                                             String fid,
                                             long timeOut,
                                             final ResultCallback<Result> callback) {
        try {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
            HttpApiHelper.postWithBody("/r/s/stickers/create/fromFile",
                    query,
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("photoFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .addFormDataPart("id", fid)
                            .addFormDataPart("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                            .build(),
                    null,
                    false,
                    0L,
                    timeOut,
                    new ResultCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (callback != null) {
                                callback.onFailure(result);
                            }
                        }
                    }
            );

        } catch (Throwable t) {
        }


    }

    /**
     * Uploads a background as a multipart form. The style string is resolved to a style count and
     * template; if resolving fails, the form still goes out with styleCount 0 and no styleContent.
     * A non-empty url wins over the label. The label is otherwise read as a file URI, as a bundled
     * asset copied into app storage, or as an image URL looked up in ImageLoader's cache. Missing
     * files are skipped, so the form may carry no photo.
     */
    public static void uploadBackground(BgUploadData data,
                                        long timeOut,
                                        String styleTemplateStr,
                                        final ResultCallback<Result> callback) {
        try {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("contentLang", String.valueOf(ConfigLoader.getInstance().getContentLang()));
            StickerTemplate styleTemplate;
            kotlin.Pair<Integer, StickerTemplate> paramsPair;
            // Stays 0 unless resolve succeeds, and is sent as styleCount either way.
            int No = 0;
            try {
                paramsPair = TemplateStyleResolver.resolve(BaseDataModel.createModel(styleTemplateStr, StickerTemplate.class));
                No = paramsPair.getFirst();
                styleTemplate = paramsPair.getSecond();
                Logger.info(TAG, " upload bg params no text styleTemplate = " + styleTemplate);
               if(null != styleTemplate) multipartBuilder.addFormDataPart("styleContent", new Gson().toJson(styleTemplate));
            }catch (Throwable ignored){}

            multipartBuilder.addFormDataPart("styleCount", String.valueOf(No));

            if (!TextUtils.isEmpty(data.getPath())) {
                multipartBuilder.addFormDataPart("filePath", data.getPath());
            }

            if (!StringUtils.isEmpty(data.getUrl())) {
                multipartBuilder.addFormDataPart("url", data.getUrl());
            } else if (data.getLabel() != null) {
                String localPath = data.getLabel();
                // Labels starting with "file" are parsed as URIs and their path is used as is.
                if (StringUtils.startsWith(localPath, "file")) {
                    Uri uri = UriUtils.parseUri(localPath);
                    File originalFile = new File(uri.getPath());
                    Logger.info(TAG, "uploadBg localPath = file exist =" + originalFile.exists());
                    if (originalFile.exists()) {
                        multipartBuilder.addFormDataPart("photoFile", originalFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), originalFile));
                    }
                } else if (StringUtils.startsWith(localPath, "asset:///")) {
                    String nameOfImage = localPath.replace("asset:///", "");
                    String targetDir = AppContext.getContext().getFilesDir() + "/diyResult/";
                    File fileDir = new File(targetDir);
                    String targetPath = targetDir + nameOfImage;
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    Logger.info(TAG, "targetPath = " + targetPath);
                    boolean success = FileUtils.copyAssetToFile(nameOfImage, targetPath);
                    if (success) {
                        File targetPathFile = new File(targetPath);
                        Logger.info(TAG, "targetPath file exist = " + targetPathFile.exists());
                        if (targetPathFile.exists()) {
                            multipartBuilder.addFormDataPart("photoFile", targetPathFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), targetPathFile));
                        }

                    }

                } else {
                    // Any other label is treated as an image URL, and the photo is attached only
                    // if ImageLoader returns an existing cached file for it.
                    File originalFile = ImageLoader.getCachedFileFromUrl(localPath);
                    Logger.info(TAG, "uploadBg localPath = cacheFile ==null " + (originalFile == null));
                    if (originalFile != null) {
                        Logger.info(TAG, "uploadBg localPath = cacheFile exist " + originalFile.exists());
                        if (originalFile.exists()) {
                            multipartBuilder.addFormDataPart("photoFile", originalFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), originalFile));
                        }
                    }
                }

                Logger.info(TAG, "uploadBg localPath = " + localPath);
            }
            Logger.info(TAG, " upload bg params styleCount  = " + No + " original styleTemplate = " + styleTemplateStr);

            HttpApiHelper.postWithBody("/r/s/stickers/create/background",
                    query,
                    multipartBuilder.build(),
                    null,
                    false,
                    0L,
                    timeOut,
                    new ResultCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (callback != null) {
                                callback.onFailure(result);
                            }
                        }
                    }
            );

        } catch (Throwable t) {
            Logger.warn(TAG, "error = " + t);
        }


    }

    /**
     * Publishes a locally made sticker's metadata. A null sticker or the fake_id author fails at
     * once, calling getApiAuthorization before returning. The body combines sticker fields, flags,
     * Prefs entries saved under the sticker id and a repaired style template. On success the
     * parsed server sticker is passed on only for source download, or for share when it has a
     * short id. Other sources get an empty list, and a download reply that does not parse reaches
     * no callback.
     */
    public static void uploadSticker(OnlineSticker sticker, String categoryId, String diyId, String bgId, String selectTemplateId, boolean isAllowSearch, String md5, String source, final OnlineTagCallback<OnlineSticker> callback) {
        DebugLog.debug(sticker);
        if(sticker == null){
            if(callback != null){
                callback.onError(Collections.<OnlineSticker>emptyList(), "online sticker null");
            }
            UserManager.getInstance().getApiAuthorization();
            return;
        }

        if(StringUtils.equalsString(sticker.getAuthorId(), "fake_id")){
            if(callback != null){
                callback.onError(Collections.<OnlineSticker>emptyList(), "fake user id");
            }
            UserManager.getInstance().getApiAuthorization();
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("id", sticker.getId());
        params.put("authorId", sticker.getAuthorId());
        params.put("authorName", sticker.getAuthorName());
        params.put("authorAvatar", sticker.getAuthorAvatar());
        params.put("allowSearch", isAllowSearch ? 1 : 0);
        params.put("md5", md5);

        if(!StringUtils.isEmpty(diyId)){
            params.put("templateId", diyId);
            // isTemplate is set to 3 whenever a DIY id is given.
            params.put("isTemplate", 3);
        }

        if(!StringUtils.isEmpty(bgId)){
            params.put("bgId", bgId);
        }

        // templateStyleId is always sent, as an empty string when nothing was selected.
        if(selectTemplateId == null) selectTemplateId = "";
        params.put("templateStyleId", selectTemplateId);

        params.put("groupId", UserManager.getInstance().getRemoteUserGroupId());
        params.put("clientVer", ConfigLoader.getInstance().getAppInstallTime());
        params.put("bucket", ConfigLoader.getInstance().getApiBucket());
        params.put("anim", sticker.getAnim());
        if(TextUtils.isEmpty(categoryId)) {
            // Without a category, one is derived from the id: every "sticker_" is removed and the
            // text before the first underscore is kept. For example, sticker_pets_123 gives pets.
            categoryId = sticker.getId().replaceAll("sticker_", "").split("_")[0];
        }
        if(!StringUtils.isEmpty(categoryId)){
            params.put("classification", categoryId);
        }

        params.put("contentLang", ConfigLoader.getInstance().getContentLang());
        //模板文字参数
        String stickerText = Prefs.getInstance().getString("info_" + sticker.getId() + ".webp:input_text");
        // The Prefs keys are built from the sticker id, e.g. info_abc.webp:input_text for the
        // typed text and info_abc.webp for the making info.
        if (!TextUtils.isEmpty(stickerText)) {
            params.put("textField", stickerText);
        }

        //制作信息
        String info = Prefs.getInstance().getString("info_" + sticker.getId() + ".webp");
        // info is put even when Prefs has nothing stored under its key.
        params.put("info", info);

        String json = fixStickerTemplate(sticker);
        // styleTemplate is left out only when fixStickerTemplate returns null.
        if (null != json) {
            params.put("styleTemplate", json);
        }
        Logger.info(TAG, "uploadSticker: bodyParams=" + params);
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        HttpApiHelper.post("/r/s/stickers",
                query,
                params,
                null, false, 0L, new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        if (result != null && !StringUtils.isEmpty(result.getContent())) {
                            Logger.info(TAG, "upload success content = " + result.getContent());
                        }
                        if(StringUtils.equalsString(source, "download")) {
                            OnlineSticker remoteSticker = parseSticker(result.getContent());
                            if(callback != null && remoteSticker != null) {
                                callback.onLoaded(false, false, Collections.singletonList(remoteSticker));
                            }
                        } else if (StringUtils.equalsString(source, "share")){
                            OnlineSticker remoteSticker = parseSticker(result.getContent());
                            if (remoteSticker != null && !StringUtils.isEmpty(remoteSticker.getShortId())) {
                                if (callback != null) {
                                    callback.onLoaded(false, false, Collections.singletonList(remoteSticker));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onLoaded(false, false, Collections.<OnlineSticker>emptyList());
                                }
                            }
                        } else {
                            if(callback != null) {
                                callback.onLoaded(false, false, Collections.<OnlineSticker>emptyList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        if(callback != null){
                            callback.onError(Collections.<OnlineSticker>emptyList(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Reads the template JSON stored under "s_tmpl:" plus the sticker id, replaces each material's
     * null tid with an empty string and serializes the result again with a plain Gson. On any
     * error it logs and returns the stored text unchanged. When nothing is stored, that value is
     * returned as it is.
     */
    private static String fixStickerTemplate(OnlineSticker sticker) {
        String json =  Prefs.getInstance().getString("s_tmpl:" + sticker.getId());
        try {
            if (!StringUtils.isEmpty(json)) {
                Logger.info(TAG, "Material fixed before = " + json);
                StickerTemplate templateObj = BaseDataModel.createModel(json, StickerTemplate.class);
                List<Material> materialList = templateObj.getMaterials();
                if (null != materialList){
                    for (Material material : materialList) {
                        if (material.getTid() == null) material.setTid("");
                    }
                }
                Gson gson = new Gson();
                json = gson.toJson(templateObj);
                Logger.info(TAG,"Material fixed after = " + json);
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "upload sticker getFixedStickerTemplate error ", throwable);
        }

        return json;
    }

    /**
     * Actions the server records on a sticker. Each one carries the string sent as the operation
     * field.
     */
    public enum StickerOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        UPVOTE("upvote"),
        DOWNVOTE("downvote"),
        LIKEVOTE("likevote"),
        THUMBUP("thumbup"),
        FAVOR("favor"),
        BOOKMARK("bookmark"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        DAMAGE("damage");

        private final String operation;

        StickerOperation(String value) {
            this.operation = value;
        }

        /**
         * Maps a string back to its constant and accepts both the reportCopyRight and
         * reportCopyright spellings. Null and unknown strings give OTHER, which
         * recordStickerOperation does not send.
         */
        public static StickerOperation fromValue(String value) {
            if (TextUtils.equals(value, "download")) {
                return DOWNLOAD;
            }
            if (TextUtils.equals(value, "like")) {
                return LIKE;
            }
            if (TextUtils.equals(value, "report")) {
                return REPORT;
            }
            if (TextUtils.equals(value, "reportCopyRight") || TextUtils.equals(value, "reportCopyright")) {
                return REPORT_COPYRIGHT;
            }
            if (TextUtils.equals(value, "share")) {
                return SHARE;
            }
            if (TextUtils.equals(value, "upvote")) {
                return UPVOTE;
            }
            if (TextUtils.equals(value, "downvote")) {
                return DOWNVOTE;
            }
            if (TextUtils.equals(value, "likevote")) {
                return LIKEVOTE;
            }
            if (TextUtils.equals(value, "thumbup")) {
                return THUMBUP;
            }
            if (TextUtils.equals(value, "favor")) {
                return FAVOR;
            }
            if (TextUtils.equals(value, "bookmark")) {
                return BOOKMARK;
            }
            if (TextUtils.equals(value, "damage")) {
                return DAMAGE;
            }

            return OTHER;
        }

        public String getOperation() {
            return operation;
        }
    }
}
