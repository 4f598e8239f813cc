/*
 * Places ad items into feed lists for each portal. loadConfig reads the first position and the
 * spacing from the JSON feed config. insertFeedAdsImpl then walks a newly loaded page, weighting
 * text items by textItemCount, and carries on the spacing from any page already shown. For each
 * slot that falls due it builds a placement key, asks AdConfig for ad info, and inserts a reused
 * or new AdItem into the caller's list in place. It returns how many ads it inserted.
 */
package ad.quit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import feed.item.FeedItem;

import app.config.ConfigLoader;
import app.sticker.feed.AdItem;
import app.sticker.feed.TextFeedItem;
import app.util2.StringUtils;

import ads.AdInfo;

import adconfig.AdConfig;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流广告相关业务逻辑
 */
public class FeedAdHelper {

    public static class FeedAdConfig {
        /**
         * Both are in item units; insertFeedAdsImpl multiplies them by textItemCount.
         */
        public int start, interval;

        FeedAdConfig(int start, int interval) {
            this.start = start;
            this.interval = interval;
        }

        @Override
        public @NonNull
        String toString() {
            return "FeedAdConfig{" +
                    "start=" + start +
                    ", interval=" + interval +
                    '}';
        }
    }

    /**
     * Index 0 and 1 pick the first and second key. Any higher index falls to the last key, so
     * pack_online with index 5 gives "pl3". Portals with a single key ignore the index, and an
     * unknown portal gives "sl2".
     */
    private static String slotKey(String portal, int indexInKey) {
        if (StringUtils.equalsString(portal, "pack_online")) {
            return indexInKey == 0 ? "pl1" : indexInKey == 1 ? "pl2" : "pl3";
        } else if (StringUtils.equalsString(portal, "sticker_online")) {
            return indexInKey == 0 ? "sl1" : indexInKey == 1 ? "sl2" : "sl3";
        } else if (StringUtils.equalsString(portal, "bookmark_online")) {
            return "bl1";
        } else if (StringUtils.equalsString(portal, "pack_related")) {
            return indexInKey == 0 ? "prb1" : indexInKey == 1 ? "prb2" : "prb3";
        } else if (StringUtils.equalsString(portal, "sticker_related")) {
            return indexInKey == 0 ? "srb1" : indexInKey == 1 ? "srb2" : "srb3";
        } else if (StringUtils.equalsString(portal, "home_card")) {
            return indexInKey == 0 ? "hl1" : "hl2";
        } else if (StringUtils.equalsString(portal, "status_online")) {
            return indexInKey == 0 ? "sf1" : "sf2";
        } else if (StringUtils.equalsString(portal, "group_online")) {
            return indexInKey == 0 ? "gf1" : "gf2";
        } else if(StringUtils.equalsString(portal, "search_online")){
            return "srl1";
        }
        return "sl2";
    }

    /**
     * 读取信息流广告配置
     */
    public static @Nullable
    FeedAdConfig loadConfig(String portal) {
        // Any JSONException, such as a missing portal object or a missing field, yields null, and
        // the caller then inserts no ads.
        try {
            String feedAdConf = ConfigLoader.getInstance().getAdFeedConf();
            JSONObject jsonObject = new JSONObject(feedAdConf).getJSONObject(portal);
            int start = jsonObject.getInt("start");
            int interval = jsonObject.getInt("interval");
            return new FeedAdConfig(start, interval);
        } catch (JSONException ignored) {
            // uncommon when something is wrong with json
        }
        return null;
    }

    /**
     * 插入广告数据
     *
     * @param posId         所属广告位信息
     * @param origList      原始数据信息
     * @param newList       待处理列表
     * @param textItemCount 文本项的计分
     * @param reusedAds     重用的广告信息
     */
    static int insertFeedAdsReusing(String posId, List<FeedItem> origList, List<FeedItem> newList, int textItemCount, List<AdItem> reusedAds) {
        FeedAdConfig config = loadConfig(posId);
        return insertFeedAdsImpl(posId, config, origList, newList, textItemCount, reusedAds);
    }

    private static int insertFeedAdsImpl(String posId, FeedAdConfig config, List<FeedItem> origList, List<FeedItem> newList, int textItemCount, List<AdItem> reusedAds) {
        Logger.log("FeedAdHelper", "insertFeedAd: portal=" + posId + "; posConf=" + config
                + "; srcList=" + origList.size() + "; newList=" + newList.size());

        // A negative start or an interval below 1 turns off insertion for this call.
        if (config != null && config.start >= 0 && config.interval >= 1) {
            // Example: start 2, interval 5 and textItemCount 1 put the first ad before index 2 and
            // then one every 5 positions.
            int firstPos = config.start * textItemCount;
            int interval = config.interval * textItemCount;

            if (!origList.isEmpty()) {
                firstPos = 0;
            }

            // slot index of the last placed ad; ads already in the original list use up slots
            int adCount = -1;
            // continue the interval from the items after the last ad of the original list
            if (!origList.isEmpty()) {
                // countOfItems is the weight after the last ad; it resets at each ad. If the
                // original list has no ads, it covers the whole list and adCount stays -1.
                int countOfItems = 0;

                for (FeedItem item : origList) {
                    if (item instanceof AdItem) {
                        ++adCount;
                        countOfItems = 0;
                    } else if (item instanceof TextFeedItem) {
                        countOfItems += textItemCount;
                    } else {
                        ++countOfItems;
                    }
                }

                // Example: interval 5 with 3 plain items after the last old ad gives firstPos 2,
                // so the gap across the page boundary stays 5.
                firstPos = interval - countOfItems;
            }

            // realList is a snapshot, so each insertion into newList shifts later targets by
            // adRequestAddedCount. textWeightOffset adds the extra weight of text items seen so
            // far.
            int adRequestAddedCount = 0;
            int textWeightOffset = 0;

            List<FeedItem> realList = new ArrayList<>(newList);
            for (int i = 0; i < realList.size(); ++i) {
                // Checked before adding the current item's weight, so the ad goes in front of the
                // item that reaches the grid. Example: textItemCount 3, interval 6, firstPos 0: an
                // ad goes before item 0; two text items add 4, and at i = 2, 2 + 4 = 6 makes the
                // next ad due.
                boolean insert = (i + textWeightOffset - firstPos) % (interval) == 0;
                if (realList.get(i) instanceof TextFeedItem) {
                    textWeightOffset += textItemCount - 1;
                }
                // Items that are already ads don't get another ad in front of them.
                if (i - firstPos >= 0 && insert && !(realList.get(i) instanceof AdItem)) {
                    ++adCount;
                    // 取到信息流广告的配置
                    String adPlacement = slotKey(posId, adCount) + "#" + (origList.size() + i + adRequestAddedCount);
                    AdInfo adInfo = AdConfig.getAdInfo(adPlacement);
                    // 增加广告标识
                    if (adInfo != null && adInfo.isValid()) {
                        AdItem adItem = null;
                        // Reused ads are taken from the front and removed, so each one is used
                        // once. The check comes first, so an immutable empty list is never
                        // changed.
                        if (!reusedAds.isEmpty()) {
                            adItem = reusedAds.remove(0);
                        }
                        if (null == adItem) {
                            adItem = new AdItem(adInfo);
                        }
                        newList.add(i + adRequestAddedCount, adItem);
                        ++adRequestAddedCount;
                    } else {
                        // Undoes the increment, so the next due slot tries the same key index
                        // again.
                        --adCount;
                    }
                }
            }

            return adRequestAddedCount;
        }

        return 0;
    }

    /**
     * 根据两个列表的关系，向新列表中插入广告，返回插入的广告数量
     *
     * @param origList      原始数据信息
     * @param newList       待处理列表
     * @param textItemCount 文本项的计分
     */
    public static int insertFeedAds(String posId, List<FeedItem> origList, List<FeedItem> newList, int textItemCount) {
        // Passes an immutable empty list; insertFeedAdsImpl only calls isEmpty on it.
        return insertFeedAdsReusing(posId, origList, newList, textItemCount, Collections.<AdItem>emptyList());
    }

    public static int insertAds(String posId, List<FeedItem> origList, List<FeedItem> newList, int textItemCount) {
        return insertFeedAds(posId, origList, newList, textItemCount);
    }
}
