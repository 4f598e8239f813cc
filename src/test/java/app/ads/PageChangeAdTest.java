/*
 * Checks the ad that PageChangeAd places between detail-page opens. Opens are counted through
 * PageChangeAd and ContentOpener, and the ad is preloaded into AdManager's pci1 pool. When the
 * count is reached, the open is held behind PreviewGate and the ad shows instead; the held page is
 * released when the activity in front resumes. Static state is reset first so that counts from
 * other tests do not leak in.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import adconfig.AdConfig;
import adconfig.PreviewGate;
import admanager.AdManager;
import app.nav.ContentOpener;
import com.bratelio.sticker.game.GameActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import core.AppContext;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PageChangeAdTest {

    /**
     * Rate 2: the second detail page preloads the rate ad; the next open shows it instead of the
     * page, which opens when the page in front resumes; the count starts again after the ad.
     */
    @Test
    public void theRateAdReplacesAnOpenAtTheCountThenThePageOpensOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // This remote config is the setting the test needs for the count described above.
        TestApp.remoteConfig(app, Map.of("legacy_start_time", 0L, "legacy_end_time", 2L));
        // The count is static, so it must start from zero before the preload calls are counted.
        PageChangeAd.reset();
        // A resumed GameActivity is the page in front, and its later resume releases the held
        // page.
        ActivityController<GameActivity> front = Robolectric.buildActivity(GameActivity.class).setup();

        // Two calls stand for two detail-page opens; the second is the one that preloads.
        PageChangeAd.preloadPageChangeAd();
        PageChangeAd.preloadPageChangeAd();
        // Polls the main looper for up to 2000 rounds of 10 ms until the pci1 ad is in the pool,
        // because the open below can only show an ad that is already there.
        for (int i = 0; i < 2000 && AdManager.getInstance().getAd(AdConfig.get("pci1"), false) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ContentOpener.openStylePack(app, new OnlineStickerPack(), null, "test");
        ShadowLooper.idleMainLooper();
        assertNull("the ad shows instead of the page", shadowOf(app).getNextStartedActivity());
        assertNull("the ad was taken", AdManager.getInstance().getAd(AdConfig.get("pci1"), false));
        // The page open is held rather than dropped, so it can still happen later.
        assertTrue(PreviewGate.isPending());

        // Pausing and resuming the front activity stands in for coming back from the ad, which
        // starts the held StylePackDetailsActivity.
        front.pause().resume();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(StylePackDetailsActivity.class.getName(), reopened.getComponent().getClassName());

        ContentOpener.openStylePack(app, new OnlineStickerPack(), null, "test");
        assertEquals("no ad once the count restarted", StylePackDetailsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
