package com.bratelio.sticker.moudle.finder.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.search.SearchActivityTest;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The result page for "morning" lists the one Telegram set that matches; tapping it opens that set's page. */
    @Test
    public void resultsListMatchingSetsAndATapOpensTheSet() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FinderListFragment.Companion.newInstance("morning")).commitNow();
        RecyclerView list = host.findViewById(R.id.rv);
        SearchActivityTest.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        SearchActivityTest.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("good_morning_tg", next.getStringExtra("code"));
    }

    /** The result page asks for its banner and shows it once it has loaded. */
    @Test
    public void resultPageShowsItsBanner() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FinderSearchCombineFragment.Companion.newInstance("morning")).commitNow();
        ViewGroup banner = host.findViewById(R.id.adView1);
        SearchActivityTest.await(() -> banner.getChildCount() > 0 && banner.isShown());
    }

    /** A set the app does not bundle is fetched from the server: its title and stickers show. */
    @Test
    public void detailPageShowsTheSetFromTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinderDetailActivity.class)
                .putExtra("code", "classic_memes_tg");
        FinderDetailActivity activity = Robolectric.buildActivity(FinderDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        SearchActivityTest.await(() -> "Classic Memes".contentEquals(title.getText()));
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(list.getAdapter().getItemCount() >= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
    }

    /** A word that matches no set shows the not-found tip; cancel goes back to the past and top words. */
    @Test
    public void noMatchShowsTheTipAndCancelReturnsToTheWords() throws Exception {
        FinderSearchActivity activity = Robolectric.buildActivity(FinderSearchActivity.class).setup().get();
        // The page taps its own search bar 300 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("zzzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchActivityTest.await(() -> {
            View tip = activity.findViewById(R.id.tips1);
            return tip != null && tip.isShown();
        });
        assertEquals(activity.getString(R.string.finder_empty_tip), ((TextView) activity.findViewById(R.id.tips1)).getText().toString());

        activity.findViewById(R.id.cancel).performClick();
        SearchActivityTest.await(() -> {
            View words = activity.findViewById(R.id.top_words);
            return words != null && words.isShown();
        });
    }

    /** Recreating the search page (a rotation) keeps the typed word. */
    @Test
    public void theTypedWordSurvivesRecreation() {
        ActivityController<FinderSearchActivity> page = Robolectric.buildActivity(FinderSearchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((EditText) page.get().findViewById(R.id.search_input)).setText("cats");
        page.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("cats", ((EditText) page.get().findViewById(R.id.search_input)).getText().toString());
    }

    /** Once the search page's view is made anew, a keyboard change reaches only the new view's listener, not the destroyed one's too. */
    @Test
    public void remadeSearchViewHearsTheKeyboardOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinderSearchContainerFragment fragment = new FinderSearchContainerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        // The keyboard opens: the window is twice as tall as the part left visible.
        View decor = host.getWindow().getDecorView();
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() * 2);
        ShadowLog.clear();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(1, ShadowLog.getLogsForTag("FinderSearchPa").stream()
                .filter(log -> log.msg.startsWith("is keyboard show")).count());
    }
}
