/*
 * Opens the tag sticker list, the tag pack list and the tag list as the app launches them, and
 * checks that each shows the rows the backend serves. The public helpers, which the sticker page
 * tests also call, count rows by searching the view tree for RecyclerViews that have adapters, and
 * they poll until enough rows appear.
 */
package com.bratelio.sticker.moudle.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testing.BackendRule;

/** The tag pages, each from the intent its start method builds, show what the backend stand-in serves for the tag. */
@RunWith(RobolectricTestRunner.class)
public class TagPagesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns the item count of a RecyclerView with an adapter as soon as it meets one; otherwise
     * returns the largest count found under any child. Two lists of 3 and 5 rows give 5, and a
     * tree with no list gives 0.
     */
    public static int shownItems(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n = Math.max(n, shownItems(((ViewGroup) v).getChildAt(i)));
            }
        }
        return n;
    }

    /** Waits until a list on the page holds at least the given number of rows; returns how many it holds. */
    public static int awaitItems(Activity page, int atLeast) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        // Up to 400 rounds of idling and 50 ms sleeps; the final count is returned even when still
        // short, so callers compare it themselves.
        for (int i = 0; i < 400 && shownItems(root) < atLeast; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return shownItems(root);
    }

    private Intent started(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void aTagsStickerPageListsTheTaggedStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TagStickerActivity.start(app, "Dogs", "dog", "test");
        Activity page = Robolectric.buildActivity(TagStickerActivity.class, started(app)).setup().get();
        assertTrue(awaitItems(page, 3) >= 3);
    }

    @Test
    public void aTagsPackPageListsTheTaggedPacks() throws Exception {
        // The pack page's start method takes an activity caller, so a plain activity is built and
        // the intent is read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TagPackActivity.Companion.start(caller, new Tag("", "Animals", "animal", false));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(TagPackActivity.class, intent).setup().get();
        // Equality with 2, not at least 2, also checks that the list holds no more than the two
        // tagged packs.
        assertEquals(2, awaitItems(page, 2));
    }

    @Test
    public void theTagListShowsTheServedTags() throws Exception {
        Activity page = Robolectric.buildActivity(com.bratelio.sticker.moudle.stickers.StickerTagListActivity.class).setup().get();
        assertTrue(awaitItems(page, 8) >= 8);
    }
}
