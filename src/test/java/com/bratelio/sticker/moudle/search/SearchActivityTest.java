/*
 * Robolectric tests of SearchActivity against the test backend. Searches are run by typing a
 * keyword and firing the IME search action. The await helper polls until the results show, and the
 * backend's sticker records are read to see what a tap logged. Two tests set
 * search_header_mix_count through the remote config to get a mix row. They check the pixels that
 * row draws and saves, and that a refresh replaces the results rather than adding to them. Each of
 * these tests resets the config in finally, so the next test sees the defaults.
 */
package com.bratelio.sticker.moudle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.pojo.MixSticker;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sticker.api.SearchApi;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import search.suggest.MixStickerItem;
import search.suggest.SearchStickerAdapter;
import testing.BackendRule;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Each of up to 2000 rounds moves the main looper's clock forward 10 ms and sleeps 10 ms for
     * background threads. The final assert fails the test if the condition never became true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The sticker's backend record comes back as a raw JSON string, fetched with the same bearer
     * header the other backend reads use.
     */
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
        // The search is fired through the editor action, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> {
            View pager = activity.findViewById(R.id.view_pager);
            RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        // The plain search shows three cat stickers plus one more row.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        // Index 0 of the search history holds the keyword just searched.
        assertEquals("cat", SearchApi.getSearchHistory().get(0));
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The sticker page is opened from a background task.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Which sticker sits at position 0 is not fixed, so any of the three with "topResult":1
        // passes.
        await(() -> {
            try {
                return sticker("s_cats_1").contains("\"topResult\":1") || sticker("s_cats_2").contains("\"topResult\":1")
                        || sticker("s_cats_3").contains("\"topResult\":1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * The values go to the remote config through TestApp, and an empty map sets it back to its
     * defaults.
     */
    private static void remoteDefaults(Map<String, Object> values) {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.remoteConfig(app, values);
    }

    /** Searches the keyword and returns the words drawn for the mix row at the top of its results, once they show. */
    private static Bitmap mixWords(SearchActivity activity, String keyword) throws InterruptedException {
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> {
            View pager = activity.findViewById(R.id.view_pager);
            RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
            // A row counts only when the adapter is a SearchStickerAdapter for this keyword, so a
            // second search is not satisfied by the rows of the first.
            RecyclerView.ViewHolder row = list == null || !(list.getAdapter() instanceof SearchStickerAdapter)
                    || !((SearchStickerAdapter) list.getAdapter()).getKeyword().equals(keyword)
                    ? null : list.findViewHolderForAdapterPosition(0);
            // The mix row is ready once it is clickable and its text view is visible.
            return row != null && row.itemView.isClickable()
                    && row.itemView.findViewById(R.id.text).getVisibility() == View.VISIBLE;
        });
        RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        assertTrue(MixStickerItem.Companion.isViewType(list.getAdapter().getItemViewType(0)));
        ImageView text = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text);
        Bitmap words = ((BitmapDrawable) text.getDrawable()).getBitmap();
        // Counting the non-transparent pixels of the drawn words shows the keyword was rendered.
        // More than 200 such pixels rules out an empty or almost empty bitmap.
        int drawn = 0;
        for (int y = 0; y < words.getHeight(); y++) {
            for (int x = 0; x < words.getWidth(); x++) {
                drawn += Color.alpha(words.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 200);
        return words;
    }

    /**
     * With two mixes asked for by the remote config (the seed has one text template), the results open with the template
     * and the keyword drawn over it; a tap saves the mixed picture and opens it, and a second search draws its words too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultsOpenWithATemplateMixedWithTheKeyword() throws Exception {
        // The value is a Long (2L), matching how numbers are given to the remote config here.
        remoteDefaults(Map.<String, Object>of("search_header_mix_count", 2L));
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
            Bitmap words = mixWords(activity, "cat");
            RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
            // The mix adds two rows to the plain search's 3 + 1.
            assertEquals(1 + 1 + 3 + 1, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Tapping the mix row writes the mixed picture to the MixTool folder under files, and
            // exactly one file is expected.
            File[] saved = new File(activity.getFilesDir(), "MixTool").listFiles();
            assertEquals(1, saved.length);
            assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("file://" + saved[0].getPath(),
                    ((StickerDetailPreLoadData) next.getParcelableExtra("preview")).getUrl());
            assertEquals("cat", ((MixSticker) next.getSerializableExtra("mixToolSticker")).getMixText());
            // The saved picture is the template, changed only where the words are drawn.
            Bitmap mixed = BitmapFactory.decodeFile(saved[0].getPath());
            // The template image is fetched from the test backend so the saved picture can be
            // compared with it pixel by pixel.
            byte[] png = new OkHttpClient().newCall(new Request.Builder()
                    .url(backend.server.baseUrl() + "/v1/files/ph-s_tpl_2.png").build()).execute().body().bytes();
            Bitmap template = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(template.getWidth(), mixed.getWidth());
            // changed[0] counts changed pixels where the words bitmap is transparent, and
            // changed[1] counts those where it is drawn.
            int[] changed = new int[2];
            for (int y = 0; y < mixed.getHeight(); y++) {
                for (int x = 0; x < mixed.getWidth(); x++) {
                    int a = mixed.getPixel(x, y), b = template.getPixel(x, y);
                    // A pixel counts as changed when the four channel differences add up to more
                    // than 48. For example, differences of 20 in red and 20 in blue sum to 40, so
                    // that pixel does not count.
                    if (Math.abs(Color.alpha(a) - Color.alpha(b)) + Math.abs(Color.red(a) - Color.red(b))
                            + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 48) {
                        changed[Color.alpha(words.getPixel(x, y)) > 0 ? 1 : 0]++;
                    }
                }
            }
            // No pixel outside the words may differ, and more than 200 inside them must differ.
            assertEquals(0, changed[0]);
            assertTrue(changed[1] > 200);
            // A second search must draw its own words as well, which mixWords checks through its
            // keyword match and pixel count.
            mixWords(activity, "dog");
        } finally {
            // The reset runs even when an assertion fails, so the other tests keep the default
            // config.
            remoteDefaults(Map.of());
        }
    }

    /** With a mix asked for, pulling the results to refresh shows them once again instead of adding the mix below them. */
    @Test
    public void pullToRefreshWithAMixReplacesTheResults() throws Exception {
        remoteDefaults(Map.<String, Object>of("search_header_mix_count", 2L));
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
            EditText input = activity.findViewById(R.id.search_input);
            input.setText("cat");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            await(() -> {
                View pager = activity.findViewById(R.id.view_pager);
                RecyclerView list = pager == null ? null : pager.findViewById(R.id.recycler_view);
                // The wait is for the full count with the mix, six rows.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + 1 + 3 + 1;
            });
            View pager = activity.findViewById(R.id.view_pager);
            SwipeRefreshLayout refresh = pager.findViewById(R.id.refresh_layout);
            // The refresh listener is read by reflection from the field mListener and called
            // directly, just as a pull-down would trigger it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // The test waits until the refresh indicator stops before it counts the rows.
            await(() -> !refresh.isRefreshing());
            // The count is still six after the refresh, so the results were replaced and the mix
            // rows were not added a second time.
            assertEquals(1 + 1 + 3 + 1, ((RecyclerView) pager.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        } finally {
            remoteDefaults(Map.of());
        }
    }
}
