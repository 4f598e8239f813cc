/*
 * Robolectric tests of ContentOpener.openCard. A card link whose style query parameter is numeric
 * starts CardActivity carrying that style, and the activity then hosts a CardListFragment whose
 * arguments hold the card id. A non-numeric style starts no activity at all.
 */
package com.bratelio.sticker.moudle.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.nav.ContentOpener;
import core.AppContext;
import feed.card.CardListFragment;

/** The card page as a card link opens it. */
@RunWith(RobolectricTestRunner.class)
public class CardPageTest {

    @Test
    public void aCardLinkOpensTheCardListOfItsIdAndStyle() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The style comes from the link's query, style=201 here, and must arrive as the started
        // intent's style extra.
        ContentOpener.openCard(app, "c_1", Uri.parse("https://app.example/c/c_1?style=201"), "test", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(201, intent.getIntExtra("style", 0));
        // Building the activity from the captured intent runs the same path as a real start.
        CardActivity page = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(list instanceof CardListFragment);
        // The card id passed to openCard, c_1, reaches the fragment's arguments under the key id.
        assertEquals("c_1", list.requireArguments().getString("id"));
    }

    @Test
    public void aCardLinkWithoutANumericStyleOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // style=big is not a number, so no started activity is recorded.
        ContentOpener.openCard(app, "c_1", Uri.parse("https://app.example/c/c_1?style=big"), "test", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
