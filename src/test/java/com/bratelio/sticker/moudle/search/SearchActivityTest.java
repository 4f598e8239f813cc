package com.bratelio.sticker.moudle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sticker.api.SearchApi;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import search.suggest.MixStickerItem;
import testing.BackendRule;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String sticker(String id) throws Exception {
        Request request = new Request.Builder().url(backend.server.baseUrl() + "/v1/r/s/stickers/" + id)
                .header("Authorization", "Bearer t").build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Typing "cat" and pressing search lists the cat stickers; a tap opens one and logs it as the top result. */
    @Test
    public void keywordSearchShowsMatchingStickersAndLogsTheTappedOne() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("cat");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> {
            View pager = activity.findViewById(R.id.view_pager);
            RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        assertEquals("cat", SearchApi.getSearchHistory().get(0));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sticker page is opened from a background task.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        await(() -> {
            try {
                return sticker("s_cats_1").contains("\"topResult\":1") || sticker("s_cats_2").contains("\"topResult\":1")
                        || sticker("s_cats_3").contains("\"topResult\":1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void remoteDefaults(Map<String, Object> values) {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.remoteConfig(app, values);
    }

    /** With one mix asked for by the remote config, the results open with a text template mixed with the keyword. */
    @Test
    public void resultsOpenWithATemplateMixedWithTheKeyword() throws Exception {
        remoteDefaults(Map.<String, Object>of("search_header_mix_count", 1L));
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
            EditText input = activity.findViewById(R.id.search_input);
            input.setText("cat");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> {
                View pager = activity.findViewById(R.id.view_pager);
                RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
            });
            RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
            assertTrue(MixStickerItem.Companion.isViewType(list.getAdapter().getItemViewType(0)));
            assertEquals(1 + 1 + 3 + 1, list.getAdapter().getItemCount());
        } finally {
            remoteDefaults(Map.of());
        }
    }
}
