/*
 * Runs the main StyleActivity against a BackendServer started by BackendRule, with remote config
 * values set per test and reset to an empty map after each. The tests cover the pack list and a
 * tap into pack details, and which tabs the config adds and which opens first. They also cover a
 * deep link naming a tab, a configured list inside the Sticker tab, and paging, which first posts
 * extra packs to the server. Loads finish off the main thread, so the waits idle the main looper
 * and sleep in bounded loops. Host is a bare themed activity that other tests reuse to hold
 * fragments.
 */
package com.bratelio.sticker.moudle.main.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.telegramsticker.tgsticker.R;

import com.bratelio.sticker.moudle.main.StyleActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.feedback.BaseFragment;
import app.sticker.feed.OnlineStickerVariantItem;
import com.bratelio.sticker.feed.BaseListAdapter;
import pager.PackPagerAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.BackendRule;
import testing.TestApp;

/** The home tab's pack list in the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePacksTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so it is in place before any view is
            // inflated.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The main screen as the splash opens it; its first tab is the home tab. */
    private StyleActivity start() {
        TestApp.startFirebase(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(StyleActivity.class).setup().get();
    }

    /** Waits until the pack list holds at least the given number of rows; returns how many it holds. */
    private static int awaitPacks(RecyclerView list, int atLeast) throws InterruptedException {
        // Up to 400 rounds of 50 ms; it returns the count even when short, so callers make their
        // own assertion.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < atLeast; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theFirstTabListsTheServedPacksAndATapOpensOne() throws Exception {
        StyleActivity main = start();
        RecyclerView list = main.findViewById(R.id.sticker_pack_list);
        // Six rows is the least the test needs; more are fine.
        assertTrue(awaitPacks(list, 6) >= 6);

        // An explicit measure and layout creates the view holders; without them, position 0 would
        // have no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Clears starts made during loading, so the next intent read is the one from the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StylePackDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @After
    public void defaultConfig() {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of());
    }

    @Test
    public void theConfiguredArtistCollectionAndTagTabsFollowTheFeedsAndATagOfTheFeedsGetsNone() throws Exception {
        // A tag that cannot be read (childTags is not a list) leaves out only itself.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("artist_enabled", true, "collections_enabled", true,
                "tab_tags", "[{\"tag\":\"dog\",\"title\":\"Dogs\",\"childTags\":\"dog\"},{\"tag\":\"cat\",\"title\":\"Cats\"},{\"tag\":\"sticker_tab_new\",\"title\":\"New\"}]",
                "main_recommend_conf", "{\"key\":\"from\"}"));
        ViewPager pager = start().findViewById(R.id.pack_pager_view);
        List<String> pages = new ArrayList<>();
        for (Fragment page : ((PackPagerAdapter) pager.getAdapter()).getFragments()) {
            pages.add(((BaseFragment) page).getPageName());
        }
        // Of the three configured tags only "cat" gets a tab: "dog" cannot be read, and
        // "sticker_tab_new" is the tag of the feeds, which gets none.
        assertEquals(Arrays.asList("Pack", "Sticker", "Artist", "collections", "tag"), pages);
        // Position 4 is the tag tab, titled from the config's "title" field.
        assertEquals("Cats", pager.getAdapter().getPageTitle(4).toString());
        // The configured start tab opens where the enabled tabs put it.
        for (int i = 0; i < 200 && pager.getCurrentItem() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("collections", pages.get(pager.getCurrentItem()));

        // The tag's tab lists the stickers of its tag.
        pager.setCurrentItem(4, false);
        Fragment tag = ((PackPagerAdapter) pager.getAdapter()).getFragments().get(4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 400 && shown.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            // The tag fragment has no view until the pager creates it, so those rounds are
            // skipped.
            if (tag.getView() == null) {
                continue;
            }
            RecyclerView list = tag.getView().findViewById(R.id.sticker_list);
            for (Object item : ((BaseListAdapter<?, ?>) list.getAdapter()).getItems2()) {
                if (item instanceof OnlineStickerVariantItem) {
                    shown.add(((OnlineStickerVariantItem) item).getId());
                }
            }
        }
        // Sorted because the order in which stickers arrive is not part of the check.
        shown.sort(null);
        assertEquals(Arrays.asList("s_cats_1", "s_cats_2", "s_cats_3"), shown);
    }

    @Test
    public void aStyleLinkOpensTheHomeTabItNames() throws Exception {
        TestApp.startFirebase(RuntimeEnvironment.getApplication());
        Intent link = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra("deep_link", Uri.parse("meme://sticker.style/m/style?tab=sticker"));
        ViewPager pager = Robolectric.buildActivity(StyleActivity.class, link).setup().get().findViewById(R.id.pack_pager_view);
        for (int i = 0; i < 200 && pager.getCurrentItem() != 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Sticker", ((BaseFragment) ((PackPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())).getPageName());
    }

    /** The remote config can open the Sticker tab on a named list of its own. */
    @Test
    public void theConfiguredStickerListOpensInTheStickerTab() throws Exception {
        // Key "sticker" picks the Sticker tab, and its child key "new" picks the list inside it.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("main_recommend_conf", "{\"key\":\"sticker\",\"child\":{\"key\":\"new\"}}"));
        ViewPager pager = start().findViewById(R.id.pack_pager_view);
        for (int i = 0; i < 200 && pager.getCurrentItem() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Fragment sticker = ((PackPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals("Sticker", ((BaseFragment) sticker).getPageName());
        // The Sticker tab holds its own nested pager of lists.
        ViewPager lists = sticker.getView().findViewById(R.id.sticker_pager_view);
        for (int i = 0; i < 200 && lists.getCurrentItem() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("NEW", ((BaseFragment) ((PackPagerAdapter) lists.getAdapter()).getItem(lists.getCurrentItem())).getTabTag());
    }

    /** Publishes a pack on the stand-in as an uploader's app does (POST /p/packs). */
    private void publish(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + "/v1/r/p/packs").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer test-token");
        c.setRequestProperty("Content-Type", "application/json");
        // The same sticker entry is used three times; its original points at a file URL on the
        // server.
        String sticker = "{\"id\":\"" + id + "_s\",\"original\":\"" + backend.server.baseUrl() + "/v1/files/ph-" + id + ".png\"}";
        c.getOutputStream().write(("{\"identifier\":\"" + id + "\",\"name\":\"" + id + "\",\"allowSearch\":1,\"anim\":0,"
                + "\"stickers\":[" + sticker + "," + sticker + "," + sticker + "],\"preview\":{\"authorId\":\"u_ana\",\"author\":\"Ana\"}}").getBytes("UTF-8"));
        // Any response but 200 fails the test before the activity starts.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void scrollingToTheEndOfThePacksLoadsTheNextPage() throws Exception {
        // Eight packs are added to those already served, so the list can pass one page; the wait
        // below asks for 12 rows.
        for (int i = 0; i < 8; i++) {
            publish("p_more_" + i);
        }
        RecyclerView list = start().findViewById(R.id.sticker_pack_list);
        assertTrue(awaitPacks(list, 12) >= 12);
        int firstPage = list.getAdapter().getItemCount();
        // Lays out at 800 px high, scrolls to the last loaded row, then lays out again so the
        // scroll takes effect and the end of the list is reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollToPosition(firstPage - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The next page must add at least one row beyond the first page.
        assertTrue(awaitPacks(list, firstPage + 1) > firstPage);
    }
}
