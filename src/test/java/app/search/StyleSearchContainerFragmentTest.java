package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.search.SearchActivityTest;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.sticker.api.SearchApi;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class StyleSearchContainerFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The Search tab lists the past words; tapping "dog" searches it and shows the dog stickers; cancel goes back to the words. */
    @Test
    public void tappingAPastWordSearchesIt() throws Exception {
        SearchApi.recordSearchKeyword("dog");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StyleSearchContainerFragment()).commitNow();
        SearchActivityTest.await(() -> {
            RecyclerView history = host.findViewById(R.id.recyclerview);
            return history != null && history.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView history = host.findViewById(R.id.recyclerview);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();

        SearchActivityTest.await(() -> {
            View pager = host.findViewById(R.id.view_pager);
            RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        RecyclerView list = host.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        assertEquals(3 + 1, list.getAdapter().getItemCount());

        // Cancel leaves the results for the past words again.
        host.findViewById(R.id.cancel).performClick();
        SearchActivityTest.await(() -> {
            RecyclerView past = host.findViewById(R.id.recyclerview);
            return past != null && past.isShown() && past.findViewHolderForAdapterPosition(0) != null;
        });
    }

    /** Once the tab's view is made anew, a keyboard change reaches only the new view's listener, not the destroyed one's too. */
    @Test
    public void remadeViewHearsTheKeyboardOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StyleSearchContainerFragment fragment = new StyleSearchContainerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        // The keyboard opens: the window is twice as tall as the part left visible.
        View decor = host.getWindow().getDecorView();
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() * 2);
        ShadowLog.clear();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(1, ShadowLog.getLogsForTag("StyleSearch").stream()
                .filter(log -> log.msg.startsWith("is keyboard show")).count());
    }
}
