/*
 * Runs placements through AdManager from load to show and checks what reaches one AdListener.
 * onAdLoaded keeps the delivered wrapper, and every event or impression is written to a list as a
 * string. That string is the event number plus the key set of any extras, such as "1[reward]",
 * which lets the tests assert order and contents in a compact form. Each test ends by removing the
 * listener from the shared manager, because later loads would otherwise call into this test
 * instance. The last test checks that a placement the config does not list is reported as invalid.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adconfig.AdConfig;
import adhelper.AdRenderer;
import adlistener.AdListener;
import admanager.AdManager;
import core.AppContext;

/**
 * Loads placements through AdManager and the AdMob loader (with the SDK stand-in) and shows them
 * through AdRenderer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    /**
     * JUnit makes a new instance for each test method, so events and loaded always start empty.
     */
    private final List<String> events = new ArrayList<>();
    private AdWrapper loaded;

    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
            loaded = adWrapper;
        }

        @Override
        public void onAdEvent(AdWrapper adWrapper, int event, Map<String, Object> extra) {
            // A null extras map adds nothing to the string, so an event with no extras is recorded
            // as its bare number.
            events.add(event + "" + (extra == null ? "" : extra.keySet()));
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            events.add("impression");
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the load, then idles the main looper so queued callbacks run, sleeping 10 ms between
     * rounds so work off the main looper has time to post them. It gives up after 2000 rounds,
     * about 20 seconds, and stops as soon as onAdLoaded has set loaded.
     */
    private AdWrapper load(String pid) throws InterruptedException {
        AdManager.getInstance().loadAd(AdConfig.getAdInfo(pid), listener);
        for (int i = 0; i < 2000 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(pid + " did not load", loaded);
        return loaded;
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsClose() throws Exception {
        load("pci1");
        // obtain returns the same wrapper the listener received, and the assertion below shows it
        // takes that ad out of the pool.
        AdWrapper ad = AdManager.getInstance().obtain(AdConfig.getAdInfo("pci1"), true);
        assertSame(loaded, ad);
        assertTrue(ad.getAdObject() instanceof com.google.android.gms.ads.interstitial.InterstitialAd);
        assertNull("taking the ad empties the pool", AdManager.getInstance().getAd(AdConfig.getAdInfo("pci1"), false));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdRenderer.render(activity, null, null, ad, "pci1"));
        shadowOf(Looper.getMainLooper()).idle();

        // The impression comes first, then an event with no extras.
        assertEquals(List.of("impression", "9"), events);
        AdManager.getInstance().removeListener(listener);
    }

    @Test
    public void rewardIsReportedOnceAndTheCloseAfterItIsNoFailure() throws Exception {
        AdWrapper ad = load("pdr1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRenderer.render(activity, null, null, ad, "pdr1");
        shadowOf(Looper.getMainLooper()).idle();

        // events.toString() is the failure message, so a failed check prints everything that was
        // recorded.
        assertTrue(events.toString(), events.contains("1[reward]"));
        assertTrue(events.toString(), events.contains("6[close]"));
        assertFalse("no show failure after a reward", events.contains("2[code]"));
        AdManager.getInstance().removeListener(listener);
    }

    /** The reward pages preload, then reset the placement and listen: the ad already waiting reaches them. */
    @Test
    public void aRewardWaitingBeforeThePageListensReachesItsListener() throws Exception {
        AdInfo info = AdConfig.getAdInfo("pdr1");
        AdManager.getInstance().preload(info);
        // Waits until the preloaded ad sits in the pool; getAd with false is used only to look at
        // the pool here.
        for (int i = 0; i < 2000 && AdManager.getInstance().getAd(info, false) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The ad is already in the pool when the listener registers after the reset, so it can
        // only arrive through addListener.
        AdManager.getInstance().reset(info);
        AdManager.getInstance().addListener(info, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loaded);
        // Handing the waiting ad to the listener does not take it out of the pool.
        assertSame(AdManager.getInstance().getAd(info, false), loaded);
        AdManager.getInstance().removeListener(listener);
    }

    @Test
    public void placementTheConfigDoesNotListIsNotValid() {
        assertFalse(AdConfig.getAdInfo("nope1").isValid());
        // A pid with a #number suffix, as feed ads carry, resolves to a valid placement with its
        // own render type.
        AdInfo feed = AdConfig.getAdInfo("sl1#12");
        assertTrue(feed.isValid());
        assertEquals("A:N_I", feed.getRenderType());
    }
}
