/*
 * Opens a user's page the way the app does, through ContentOpener, and checks that a feed ad is
 * drawn in that user's sticker list. The remote config turns on ads for "sticker_online" with
 * start 1 and interval 1. The test then expects an ad holder at adapter position 3 with one view
 * attached under ad_parent. BackendRule is applied to the test as a JUnit rule.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.nav.ContentOpener;
import app.sticker.adapter.AdViewHolder;
import testing.BackendRule;
import testing.Lists;
import testing.TestApp;

/** A user's page opens on the stickers they published; with feed ads on, the loaded ad is drawn in its row. */
@RunWith(RobolectricTestRunner.class)
public class UserStickerAdsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theUsersStickerListDrawsItsFeedAdAfterTheFirstRow() throws Exception {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("ad_feed_conf", "{\"sticker_online\":{\"start\":1,\"interval\":1}}"));
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContentOpener.openUserById(caller, "u_ana", "test");
        // The page is built from the exact intent that openUserById started, so it sees the same
        // extras.
        Activity page = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        RecyclerView list = page.findViewById(R.id.sticker_list);
        // Rows load asynchronously; layOutUntil keeps laying the list out until position 3 holds
        // an ad holder.
        Lists.layOutUntil(list, () -> list.findViewHolderForAdapterPosition(3) instanceof AdViewHolder);
        RecyclerView.ViewHolder ad = list.findViewHolderForAdapterPosition(3);
        assertTrue(String.valueOf(ad), ad instanceof AdViewHolder);
        // One child under ad_parent shows that the loaded ad view was attached to the row.
        assertEquals(1, ((ViewGroup) ad.itemView.findViewById(R.id.ad_parent)).getChildCount());
    }
}
