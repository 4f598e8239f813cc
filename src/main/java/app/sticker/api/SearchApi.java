/*
 * Static helpers around sticker search: a local search history, server search suggestions,
 * fire-and-forget search logging and sticker search. History is a list of at most 10 keywords,
 * newest first, kept in Prefs under "SearchHistory". recordSearchKeyword writes it,
 * getSearchHistory and createHistorySuggest read it, and clearSearchHistory deletes it. Suggestion
 * lists mix tag entries (flag 0) with a single history entry whose flag marks the case: 1 for the
 * offline-only list, 2 when online tags follow, and 3 when none do or the request failed. The
 * logging calls and the suggestion request send a client_ver value read from getAppInstallTime.
 */
package app.sticker.api;

import com.calrolin.common.data.BaseDataModel;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SearchSuggest;

import app.analytics.EventLogger;
import app.callback.PackLoadCallback;
import app.config.AppConfig;
import core.AppContext;
import logging.Logger;
import app.store.Prefs;
import app.util2.CollectionUtils;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchApi {
    /**
     * Turns the server JSON into one flag-0 suggestion per tag name, in server order. With
     * withHistory the history entry goes in front: two tags give [history(flag 2), tag, tag], and
     * no tags give [history(flag 3)].
     */
    private static List<SearchSuggest> buildSuggestList(String json, boolean withHistory) {
        List<OnlineTag> onlines = new LinkedList<>(BaseDataModel.createModels(json, OnlineTag.class));
        List<SearchSuggest> suggests = new ArrayList<>();
        for (OnlineTag tag : onlines) {
            SearchSuggest suggest = new SearchSuggest();
            suggest.setFlag(0);
            suggest.setKey(tag.getName());
            suggests.add(suggest);
        }
        if (withHistory) {
            int flag = CollectionUtils.isNullOrEmpty(suggests) ? 3 : 2;
            suggests.add(0, createHistorySuggest(flag));
        }

        return suggests;
    }

    public static List<String> getSearchHistory() {
        String[] array = Prefs.getInstance().getArray("SearchHistory");
        // Copying into an ArrayList gives callers a resizable list, which the Arrays.asList view
        // alone is not.
        return new ArrayList<>(Arrays.asList(array));
    }

    private static SearchSuggest createHistorySuggest(int flag) {
        List<String> keys = getSearchHistory();
        SearchSuggest suggest = new SearchSuggest();
        suggest.setFlag(flag);
        // The history keys travel in the suggestion's extras under "history" rather than as
        // separate suggestions.
        suggest.getExtras().putExtra("history", keys);
        return suggest;
    }

    /**
     * Record search operation keywords.
     *
     * @param keywords search keywords
     */
    public static void recordSearchKeyword(String keywords) {
        // Failures in the history bookkeeping are swallowed so that the server log below still
        // runs.
        try {
            String[] array = Prefs.getInstance().getArray("SearchHistory");
            List<String> arrays = new ArrayList<>(Arrays.asList(array));
            // Removing the first equal entry before inserting at index 0 moves a repeated keyword
            // to the front instead of duplicating it: history [a, b, c] plus b becomes [b, a, c].
            arrays.remove(keywords);
            arrays.add(0, keywords);
            final int limitSize = 10;
            // With 11 entries after the insert, only the newest 10 are kept and the oldest is
            // dropped.
            if (CollectionUtils.sizeSafe(arrays) > limitSize) {
                arrays = arrays.subList(0, limitSize);
            }
            Prefs.getInstance().putArray("SearchHistory", arrays.toArray());
        } catch (Throwable ignore) {
        }
        // History stores the keyword as passed in, while the server log uses the trimmed keyword
        // and is skipped for blank input.
        keywords = StringUtils.trimOrEmpty(keywords);
        if (StringUtils.isEmpty(keywords)) {
            return;
        }

        // Lower-casing before hashing gives "Cat" and "cat" the same tag id.
        String tagId = IoUtils.hash(keywords.toLowerCase());
        Logger.info("Api.Search", "recordSearchKeywords: keywords=" + keywords + "; id=" + tagId);

        Map<String, Object> payload = new HashMap<>();
        payload.put("id", tagId);
        payload.put("flag", 3);
        payload.put("group", 97);
        payload.put("name", keywords);

        Map<String, String> params = new HashMap<>();
        params.put("id", tagId);

        Map<String, Object> headers = new LinkedHashMap<>();
        long clientVer = AppConfig.getInstance().getAppInstallTime();

        headers.put("client_ver", clientVer);
        // The path keeps its :id placeholder, and params carries the same tagId under "id"; the
        // outcome is only logged.
        HttpApiHelper.post("/r/t/tag/:id/searchLog", headers, payload, params, false, 0, new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result info) {
                Logger.info("Api.Search", "success");
            }

            @Override
            public void onFailure(Result info) {
                Logger.info("Api.Search", "fail:" + info.getMsg());
            }
        });
    }

    public static void recordTopResult(String stickerId, String keywords) {
        try {
            keywords = StringUtils.trimOrEmpty(keywords);
            // Both ids must be non-empty after the keywords are trimmed. Any exception thrown
            // while building or sending the request is swallowed.
            if (StringUtils.isEmpty(stickerId) || StringUtils.isEmpty(keywords)) return;

            keywords = keywords.toLowerCase();
            String tagId = IoUtils.hash(keywords);
            Logger.info("Api.Search", "recordTopResult: tagId" + tagId + "; stickerId" + stickerId);
            // The tag id is the hash of the trimmed, lower-cased keywords, the same id
            // recordSearchKeyword sends, and it comes before the sticker id in the path.
            String url = "/r/t/tag/{tagId}/topResult/{stickerId}".replace("{tagId}", tagId).replace("{stickerId}", stickerId);
            Map<String, Object> headers = new LinkedHashMap<>();
            long clientVer = AppConfig.getInstance().getAppInstallTime();
            headers.put("client_ver", clientVer);
            HttpApiHelper.post(url, headers, new HashMap<>(), null, false, 0, new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result info) {
                    Logger.info("Api.Search", "recordTopResult: success");
                }

                @Override
                public void onFailure(Result info) {
                    Logger.info("Api.Search", "recordTopResult: fail:" +info.getCode());
                }
            });
        } catch (Throwable ignore) {
        }

    }

    public static void recordTopSearch(String stickerId, String keywords) {
        try {
            keywords = StringUtils.trimOrEmpty(keywords);
            if (StringUtils.isEmpty(stickerId) || StringUtils.isEmpty(keywords)) return;

            keywords = keywords.toLowerCase();
            String tagId = IoUtils.hash(keywords);
            Logger.info("Api.Search", "recordTopSearch: tagId" + tagId + "; stickerId" + stickerId);
            // Uses the same ids as recordTopResult, but under the sticker path with the sticker id
            // first.
            String url = "/r/s/stickers/{stickerId}/topSearch/{tagId}".replace("{tagId}", tagId).replace("{stickerId}", stickerId);
            Map<String, Object> headers = new LinkedHashMap<>();
            long clientVer = AppConfig.getInstance().getAppInstallTime();
            headers.put("client_ver", clientVer);
            HttpApiHelper.post(url, headers, new HashMap<>(), null, false, 0, new ResultCallback<Result>() {
                @Override
                public void onSuccess(Result info) {
                    Logger.info("Api.Search", "recordTopSearch: success");
                }

                @Override
                public void onFailure(Result info) {
                    Logger.info("Api.Search", "recordTopSearch: fail:" +info.getCode());
                }
            });
        } catch (Throwable ignore) {
        }

    }

    public static void fetchSuggestions(boolean offlineSearch, int page, PackLoadCallback<SearchSuggest> callback) {
        // In offline mode the caller first gets the history alone (flag 1). The online request
        // below still runs, so a second delivery follows, either the online list or an error.
        if (offlineSearch) {
            if (callback != null) {
                List<SearchSuggest> suggests = Collections.singletonList(
                        createHistorySuggest(1));
                callback.onLoaded(true, true, suggests);
            }
        }

        try {
            EventLogger.logEvent(AppContext.getContext(), "Api", "Search", "Request", "Online");
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("page", page);

            long clientVer = AppConfig.getInstance().getAppInstallTime();
            params.put("client_ver", clientVer);
            HttpApiHelper.get("/r/t/tags/searchSuggest", params, null, true,
                    0, new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result info) {
                        EventLogger.logEvent(AppContext.getContext(), "Api", "Search", "Request", "Online", "Succ");
                        // offlineSearch again decides whether the history entry heads the online
                        // list.
                        List<SearchSuggest> suggests = buildSuggestList(info.getContent(), offlineSearch);
                        if (callback != null) {
                            callback.onLoaded(true, false, suggests);
                        }
                    }

                    @Override
                    public void onFailure(Result info) {
                        EventLogger.logEvent(AppContext.getContext(), "Api", "Search", "Request", "Online", "Failed");
                        Logger.warn("Api.Search", "suggest 0: " + info.getMsg());
                        if (callback != null) {
                            // On failure, offline callers still get the history (flag 3) along
                            // with the message; online callers get an empty list.
                            List<SearchSuggest> suggests = offlineSearch ? Collections.singletonList(createHistorySuggest(3)) : Collections.emptyList();
                            callback.onError(suggests, info.getMsg());
                        }
                    }
                });
        } catch (Throwable error) {
            // Covers exceptions thrown before the request is handed off, with the same fallback
            // list as onFailure.
            if (callback != null) {
                List<SearchSuggest> suggests = offlineSearch ? Collections.singletonList(createHistorySuggest(3)) : Collections.emptyList();
                callback.onError(suggests, error.getMessage());
            }
        }

    }

    public static void clearSearchHistory() {
        String key = "SearchHistory";
        // Removes the stored history in one step rather than writing an empty array.
        Prefs.getInstance().remove(key);
    }

    public static void searchStickers(String keywords, boolean offlineSearch, String next, boolean loadLocal, PackLoadCallback<OnlineSticker> callback) {
        // Forwards the keywords, the next value, loadLocal, offlineSearch and the callback, with
        // the other arguments fixed for keyword search.
        OnlineStickerApi.loadOnlineStickerList(keywords, null, 8, "", next, 1, loadLocal, offlineSearch, false, callback);
    }
}
