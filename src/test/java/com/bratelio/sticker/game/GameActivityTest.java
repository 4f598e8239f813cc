package com.bratelio.sticker.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The page loads the bundled 2048 game and its slot gets the "gb1" banner.
     */
    @Test
    public void loadsTheGameAndShowsTheBannerBelowIt() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(shadowOf(activity.<android.webkit.WebView>findViewById(R.id.mainWebView)).getLastLoadedUrl()
                .startsWith("file:///android_asset/game/2048/index.html"));
        ViewGroup slot = activity.findViewById(R.id.adView);
        for (int i = 0; i < 2000 && !(slot.getChildCount() > 0 && slot.getChildAt(0) instanceof AdView); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(slot.getChildCount() > 0 && slot.getChildAt(0) instanceof AdView);
    }
}
