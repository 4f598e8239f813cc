/*
 * Sets the bookmark_online feed-ad config to start 0 and interval 1, then hosts
 * OnlineBookmarkFragment in a plain AppCompatActivity. It lays out the collections list until row
 * 0 holds a drawn ad, and expects the served collection in row 1. adDrawnAt counts the children of
 * an ad row's container.
 */
package app.ui.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testing.BackendRule;
import testing.Lists;
import testing.TestApp;

/** The online collections list, with feed ads on for its portal from the first row, shows a loaded ad above the served collection. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFeedAdsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aLoadedAdIsDrawnInTheFirstRowAboveTheCollection() throws Exception {
        // The config goes in before the fragment is added. Start 0 asks for an ad in the very
        // first row.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("ad_feed_conf", "{\"bookmark_online\":{\"start\":0,\"interval\":1}}"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OnlineBookmarkFragment()).commitNow();

        RecyclerView list = host.findViewById(R.id.sticker_collections_list);
        // The ad fills in after the list appears, so layout is repeated until row 0 shows a drawn
        // ad.
        Lists.layOutUntil(list, () -> adDrawnAt(list, 0) != 0);
        assertEquals(1, adDrawnAt(list, 0));
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof BookmarkViewHolder);
    }

    /**
     * Returns 0 both for a non-ad row and for an ad row whose container is still empty. Either
     * way, zero means no ad is drawn yet.
     */
    private static int adDrawnAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder instanceof AdViewHolder ? ((ViewGroup) holder.itemView.findViewById(R.id.ad_parent)).getChildCount() : 0;
    }
}
