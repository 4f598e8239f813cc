/*
 * Hosts HomePopFragment in HomePacksTest's bare activity and waits for the list adapter to hold
 * rows. It then maps each row to its CardItem item type, or to "ad" for any other kind of row. The
 * list must hold exactly three card rows, of types 503, 502 and 507 in that order, and nothing
 * else.
 */
package com.bratelio.sticker.moudle.main.pop;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.main.style.HomePacksTest;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bratelio.sticker.feed.BaseListAdapter;
import core.AppContext;
import app.sticker.feed.CardItem;

/** The home pop list, hosted as the main screen hosts its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomePopFragmentTest {

    @Test
    public void anUnpaidUserGetsTheJoinDesignerAndRateCardsInThatOrder() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        HomePacksTest.Host host = Robolectric.buildActivity(HomePacksTest.Host.class).setup().get();
        // commitNow attaches the fragment at once, so its list view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePopFragment()).commitNow();
        BaseListAdapter<?, ?> adapter = (BaseListAdapter<?, ?>) ((RecyclerView) host.findViewById(R.id.content_list)).getAdapter();
        // Up to 1000 rounds of 20 ms, stopping as soon as any row appears, so the list is read as
        // it was first filled.
        for (int i = 0; i < 1000 && adapter.getItems2().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<Object> shown = new ArrayList<>();
        for (Object item : adapter.getItems2()) {
            shown.add(item instanceof CardItem ? ((CardItem) item).getItemType() : "ad");
        }
        assertEquals(Arrays.asList(503, 502, 507), shown);
    }
}
