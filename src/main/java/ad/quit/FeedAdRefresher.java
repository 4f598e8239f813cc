/*
 * Takes the ads out of a list and inserts them again under the current config, reusing the removed
 * AdItem objects before it makes new ones.
 */
package ad.quit;

import feed.item.FeedItem;

import app.sticker.feed.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 移除列表中已有的广告，并按配置重新插入
 */
public class FeedAdRefresher {

    public static void reinsertAds(String posId, List<FeedItem> src, int itemWeight) {
        List<AdItem> reusedAds = new ArrayList<>();
        for (FeedItem item : src) {
            if (item instanceof AdItem) {
                reusedAds.add((AdItem) item);
            }
        }

        src.removeAll(reusedAds);
        // An empty original list restarts placement at config.start; reused ads left over are not
        // put back.
        FeedAdHelper.insertFeedAdsReusing(posId, Collections.<FeedItem>emptyList(), src, itemWeight, reusedAds);
    }
}
