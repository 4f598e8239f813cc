/*
 * Checks how FeedAdHelper.insertFeedAds spaces ads through pages of pack items, using an
 * ad_feed_conf remote config with start 2 and interval 3. The method inserts ads into the new page
 * in place and returns how many it added. The second call passes the first page as the feed shown
 * so far, so spacing and ad numbering carry over from one page to the next.
 */
package ad.quit;

import static org.junit.Assert.assertEquals;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sticker.feed.AdItem;
import app.sticker.feed.OnlineStickerPackItem;
import core.AppContext;
import feed.item.FeedItem;
import testing.TestApp;

/** Feed ads as the pack list places them, page after page, from the remote config's start and interval. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdHelperTest {

    private static List<FeedItem> packs(int n) {
        List<FeedItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new OnlineStickerPackItem(new OnlineStickerPack()));
        }
        return list;
    }

    /**
     * Writes a feed as "p" for each pack and the pid for each ad, separated by spaces; trim drops
     * the trailing space.
     */
    private static String shape(List<FeedItem> list) {
        StringBuilder s = new StringBuilder();
        for (FeedItem item : list) {
            s.append(item instanceof AdItem ? ((AdItem) item).getValue().getPid() + " " : "p ");
        }
        return s.toString().trim();
    }

    @Test
    public void theNextPageKeepsTheIntervalFromTheLastAdAndTakesTheNextSlot() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("ad_feed_conf", "{\"pack_online\":{\"start\":2,\"interval\":3}}"));
        List<FeedItem> shown = packs(6);
        assertEquals(2, FeedAdHelper.insertFeedAds("pack_online", new ArrayList<>(), shown, 1));
        // Two packs come first, then an ad, then three packs before the next ad; the number after
        // # in each expected pid equals the ad's index in the whole feed, here 2 and 6.
        assertEquals("p p pl1#2 p p p pl2#6 p", shape(shown));

        List<FeedItem> next = packs(4);
        assertEquals(1, FeedAdHelper.insertFeedAds("pack_online", shown, next, 1));
        // One pack already follows the ad at index 6, so two more packs complete the interval of
        // 3; the ad lands at 8 + 2 = 10 in the whole feed, and numbering goes on to pl3.
        assertEquals("p p pl3#10 p p", shape(next));
    }
}
