package sticker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sticker.adapter.AdViewHolder;
import app.sticker.feed.AdItem;
import app.sticker.feed.OnlineStickerVariantItem;
import com.bratelio.sticker.moudle.main.style.HomePacksTest;
import feed.item.FeedItem;
import testing.BackendRule;
import testing.Lists;
import testing.TestApp;

/** The home sticker feed (as the Sticker tab sets up its "New" list) with feed ads turned on by the remote config. */
@RunWith(RobolectricTestRunner.class)
public class StickerFeedAdsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aNativeAdFollowsTheFirstRowThenEveryTwoRowsOfServedStickers() throws Exception {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("ad_feed_conf", "{\"sticker_online\":{\"start\":1,\"interval\":2}}"));
        HomePacksTest.Host host = Robolectric.buildActivity(HomePacksTest.Host.class).setup().get();
        StickerListFragment feed = new StickerListFragment();
        feed.setTabTag("NEW");
        feed.setLoadType(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        RecyclerView list = feed.stickerList;
        Lists.layOutUntil(list, () -> list.findViewHolderForAdapterPosition(3) instanceof AdViewHolder);
        RecyclerView.ViewHolder ad = list.findViewHolderForAdapterPosition(3);
        assertTrue(ad instanceof AdViewHolder);
        assertEquals("the loaded native ad is drawn in the row", 1, ((ViewGroup) ad.itemView.findViewById(R.id.ad_parent)).getChildCount());

        // The served stickers in their order, with an ad after the first row (3 stickers) and then after every two rows.
        List<String> expected = served("/v1/r/s/tabs/news?limit=18&anim=0");
        for (int at : new int[] {3, 10, 17}) {
            expected.add(at, "ad");
        }
        List<String> shown = new ArrayList<>();
        for (FeedItem item : feed.adapter.getItems2()) {
            shown.add(item instanceof AdItem ? "ad" : ((OnlineStickerVariantItem) item).getId());
        }
        assertEquals(expected, shown);
    }

    /** The sticker ids the backend stand-in serves for a request as the app sends it. */
    private List<String> served(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer test-token");
        JSONArray array = new JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }
}
