package sticker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sticker.adapter.AdViewHolder;
import app.sticker.feed.AdItem;
import app.sticker.feed.OnlineStickerVariantItem;
import core.AppContext;
import feed.item.FeedItem;
import standin.BackendServer;
import testing.TestApp;

/** The home sticker feed (as the Sticker tab sets up its "New" list) with feed ads turned on by the remote config. */
@RunWith(RobolectricTestRunner.class)
public class StickerFeedAdsTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        server.start(0);
        TestApp.useBackend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNativeAdFollowsTheFirstRowThenEveryTwoRowsOfServedStickers() throws Exception {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("ad_feed_conf", "{\"sticker_online\":{\"start\":1,\"interval\":2}}"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StickerListFragment feed = new StickerListFragment();
        feed.setTabTag("NEW");
        feed.setLoadType(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        RecyclerView list = feed.stickerList;
        for (int i = 0; i < 400 && !(list.findViewHolderForAdapterPosition(3) instanceof AdViewHolder); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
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
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer test-token");
        JSONArray array = new JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }
}
