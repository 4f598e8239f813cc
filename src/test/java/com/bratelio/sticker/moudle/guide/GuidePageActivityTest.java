/*
 * Checks that the guide page, built with a deep link extra, counts the guide as read during setup,
 * and that its start button passes the same link on to StyleActivity and finishes itself.
 */
package com.bratelio.sticker.moudle.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sticker.ActivityFlags;
import core.AppContext;
import testing.TestApp;

/** The new user's guide page, as the splash hands its launch over to it. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startNowOpensTheMainScreenWithTheLaunchsLinkAndTheGuideCountsAsRead() {
        // AppContext and Firebase are started first because setup() runs the guide through its
        // whole create-to-resume cycle in one call.
        AppContext.init(app);
        TestApp.startFirebase(app);
        Uri link = Uri.parse("meme://sticker.style/p/p_cats");
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class,
                new Intent(app, GuidePageActivity.class).putExtra("deep_link", link)).setup().get();
        // The flag is checked before any click, so building and showing the page is enough to
        // record the guide as read.
        assertTrue(ActivityFlags.hasReadGuide());

        guide.findViewById(R.id.start_btn).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), main.getComponent().getClassName());
        // Uri equality means the link must come through unchanged as a parcelable extra under the
        // same deep_link key.
        assertEquals(link, main.getParcelableExtra("deep_link"));
        assertTrue(guide.isFinishing());
    }
}
