package app.sticker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.tag.Tag;
import com.bratelio.sticker.moudle.tag.TagPackActivity;
import com.bratelio.sticker.moudle.tag.TagPackPagingAdapter;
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

/** A tag's pack page with feed ads on for its portal puts a loaded ad after each configured pack. */
@RunWith(RobolectricTestRunner.class)
public class TagPackAdsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Opens the "animal" tag's pack page (two packs served) with the given feed-ad config and waits until its second row is drawn (an ad row: until its ad is). */
    private static RecyclerView open(String adFeedConf) throws Exception {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("ad_feed_conf", adFeedConf));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TagPackActivity.Companion.start(caller, new Tag("", "Animals", "animal", false));
        Activity page = Robolectric.buildActivity(TagPackActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.content_rv);
        Lists.layOutUntil(list, () -> list.findViewHolderForAdapterPosition(1) != null
                && !(list.findViewHolderForAdapterPosition(1) instanceof TagPackPagingAdapter.TagPackAdViewHolder && adDrawnAt(list, 1) == 0));
        return list;
    }

    @Test
    public void anAdRowFollowsTheFirstPackAndTheNextOneAfterTheInterval() throws Exception {
        RecyclerView list = open("{\"tag_online\":{\"start\":1,\"interval\":1}}");
        Lists.layOutUntil(list, () -> list.findViewHolderForAdapterPosition(3) != null); // rows that come after the wait's layout
        assertEquals("the loaded ad is drawn in the row after the first pack", 1, adDrawnAt(list, 1));
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof TagPackPagingAdapter.PackViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof TagPackPagingAdapter.PackViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof TagPackPagingAdapter.TagPackAdViewHolder);
    }

    /** An interval shorter than the start still puts no ad before the start: with start 3, the two packs stand alone. */
    @Test
    public void noAdComesBeforeTheConfiguredStart() throws Exception {
        RecyclerView list = open("{\"tag_online\":{\"start\":3,\"interval\":2}}");
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof TagPackPagingAdapter.PackViewHolder);
        assertTrue(String.valueOf(list.findViewHolderForAdapterPosition(1)), list.findViewHolderForAdapterPosition(1) instanceof TagPackPagingAdapter.PackViewHolder);
    }

    private static int adDrawnAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder instanceof TagPackPagingAdapter.TagPackAdViewHolder
                ? ((ViewGroup) holder.itemView.findViewById(R.id.adView)).getChildCount() : 0;
    }
}
