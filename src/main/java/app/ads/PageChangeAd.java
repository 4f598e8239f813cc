/*
 * Counts calls to preloadPageChangeAd in a static counter and compares it with two thresholds from
 * ConfigLoader, begin (getLegacyStartTime) and rate (getLegacyEndTime), to decide when to load and
 * show the "pci1" ad for rate and the "pcbi1" ad for begin. Each ad is requested for loading two
 * counts before it may be shown. The begin ad shows at most once until reset, and not at all after
 * a rate ad. Showing the rate ad puts the counter back to 0, so it can come again after another
 * rate counts.
 */
package app.ads;

import android.app.Activity;

import ads.AdWrapper;
import admanager.AdManager;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import app.config.ConfigLoader;
import app.util2.ViewUtils;
import com.bratelio.sticker.AppLifecycleObserver;
import logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PageChangeAd {

    /**
     * Raised once per preloadPageChangeAd call, set to 0 by reset and after a rate ad is shown,
     * and set to rate by forcePreload.
     */
    private static final AtomicInteger preloadCount = new AtomicInteger(0);

    /**
     * Set after a begin ad is shown; both begin checks then return false until reset.
     */
    private static final AtomicBoolean beginShowed = new AtomicBoolean(false);
    /**
     * Set after a rate ad is shown; from then on the begin ad is neither preloaded nor shown until
     * reset, while the rate checks ignore this flag.
     */
    private static final AtomicBoolean rateShowed = new AtomicBoolean(false);

    public static void forcePreload() {
        Logger.info("AD.PageChange", "forcePreload start");

        long begin = ConfigLoader.getInstance().getLegacyStartTime();
        long rate = ConfigLoader.getInstance().getLegacyEndTime();
        // Only when both thresholds are at least 1 does the counter jump to rate, making the rate
        // ad due at once: with rate 10 the next preloadPageChangeAd raises it to 11, which passes
        // 11 >= 8 for preload and 11 >= 10 for show.
        if (rate < 1 || begin < 1) {
            return;
        }
        Logger.info("AD.PageChange", "forcePreload set");
        preloadCount.set((int) rate);
    }

    private static boolean needPreloadByBegin() {
        Logger.info("AD.PageChange", "needPreloadByBegin");

        long begin = ConfigLoader.getInstance().getLegacyStartTime();
        long rate = ConfigLoader.getInstance().getLegacyEndTime();
        if (beginShowed.get()) {
            Logger.info("AD.PageChange", "needPreloadByBegin false -> { begin is showed }");
            return false;
        }
        if (rateShowed.get()) {
            Logger.info("AD.PageChange", "needPreloadByBegin false -> { rate is showed }");
            return false;
        }
        if (begin < 1) {
            Logger.info("AD.PageChange", "needPreloadByBegin false -> { begin < 1 }");
            return false;
        }
        // A begin later than a configured rate is dropped; when rate is 0 or less, any begin of at
        // least 1 is used.
        if (begin > rate && rate > 0) {
            Logger.info("AD.PageChange", "needPreloadByBegin false -> { begin > rate And rate > 0}");
            return false;
        }
        long realBegin = begin - 1;
        int count = preloadCount.get();
        // Two counts ahead of needShowByBegin: with begin 5, realBegin is 4, so loading starts at
        // count 2 and showing at count 4.
        boolean result = count >= realBegin - 2;
        Logger.info("AD.PageChange", "needPreloadByBegin " + result + " { "
                + count + " >= " + realBegin + "-2 }");
        return result;
    }

    private static boolean needPreloadByRate() {
        Logger.info("AD.PageChange", "needPreloadByRate");
        long rate = ConfigLoader.getInstance().getLegacyEndTime();
        if (rate < 1) {
            Logger.info("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
            return false;
        }
        int count = preloadCount.get();
        // With rate 10, loading starts at count 8, two before needShowByRate allows the show at
        // 10.
        boolean result = count >= rate - 2;
        Logger.info("AD.PageChange", "needPreloadByRate " + result + " -> { " + count + " >= "
                + rate + "-2 }");
        return result;
    }

    private static boolean needShowByBegin() {
        Logger.info("AD.PageChange", "needShowByBegin");
        // Both show checks fail while AppLifecycleObserver.isFnActivity() is true; the preload
        // checks do not consult it.
        if (AppLifecycleObserver.isFnActivity()) {
            Logger.info("AD.PageChange", "needShowByBegin false -> { preIsFn }");
            return false;
        }
        long begin = ConfigLoader.getInstance().getLegacyStartTime();
        long rate = ConfigLoader.getInstance().getLegacyEndTime();
        if (beginShowed.get()) {
            Logger.info("AD.PageChange", "needShowByBegin false -> { begin is showed }");
            return false;
        }
        if (rateShowed.get()) {
            Logger.info("AD.PageChange", "needShowByBegin false -> { rate is showed }");
            return false;
        }
        if (begin < 1) {
            Logger.info("AD.PageChange", "needShowByBegin false -> { begin < 1 }");
            return false;
        }
        if (begin > rate && rate > 0) {
            Logger.info("AD.PageChange", "needShowByBegin false -> { begin > rate And rate > 0 }");
            return false;
        }
        long realBegin = begin - 1;
        int count = preloadCount.get();
        boolean result = count >= realBegin;
        Logger.info("AD.PageChange", "needShowByBegin " + result + " { "
                + count + " >= " + realBegin + " }");
        return result;
    }

    private static boolean needShowByRate() {
        Logger.info("AD.PageChange", "needShowByRate");
        if (AppLifecycleObserver.isFnActivity()) {
            Logger.info("AD.PageChange", "needShowByRate false -> { preIsFn }");
            return false;
        }
        long rate = ConfigLoader.getInstance().getLegacyEndTime();
        if (rate < 1) {
            Logger.info("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
            return false;
        }
        int count = preloadCount.get();
        boolean result = count >= rate;
        Logger.info("AD.PageChange", "needPreloadByRate " + result + " -> { " + count + " >= "
                + rate + " }");
        return result;
    }

    public static void preloadPageChangeAd() {
        Logger.info("AD.PageChange", "preloadPageChangeAd");
        // Counting comes first so this call is included in both checks; one call can request both
        // ads when both windows are open.
        preloadCount.incrementAndGet();
        if (needPreloadByRate()) {
            Logger.info("AD.PageChange", "preloadPageChangeAd preload rate");
            AdManager.getInstance().load(AdConfig.get("pci1"));
        }
        if (needPreloadByBegin()) {
            Logger.info("AD.PageChange", "preloadPageChangeAd preload begin");
            AdManager.getInstance().load(AdConfig.get("pcbi1"));
        }
    }

    public static void reset() {
        Logger.info("AD.PageChange", "reset { count -> 0; begin -> false; rate -> false }");
        preloadCount.set(0);
        beginShowed.set(false);
        rateShowed.set(false);
    }

    public static boolean showPageChangeAd(Activity activity) {
        Logger.info("AD.PageChange", "showPageChangeAd");
        if (ViewUtils.isContextInvalid(activity)) {
            Logger.info("AD.PageChange", "showPageChangeAd false -> { activity id dead }");
            return false;
        }

        AdWrapper adWrapper = null;
        boolean rateAdModel = false;
        // The rate ad has priority; the begin ad is tried only if the rate check fails or
        // AdManager returns no rate ad.
        if (needShowByRate()) {
            adWrapper = AdManager.getInstance().obtain(AdConfig.get("pci1"), true);
        }
        if (adWrapper == null && needShowByBegin()) {
            adWrapper = AdManager.getInstance().obtain(AdConfig.get("pcbi1"), true);
            // rateAdModel is set only on this begin path and picks which flag is recorded after
            // rendering.
            rateAdModel = true;
        }
        if (adWrapper == null) {
            Logger.info("AD.PageChange", "showPageChangeAd false -> { adWrapper == null }");
            return false;
        }
        Logger.info("AD.PageChange", "showPageChangeAd true -> { adWrapper render }");
        AdRenderer.render(activity, null, null, adWrapper, adWrapper.getAdId());

        // After a begin show the counter keeps climbing toward rate; after a rate show it restarts
        // from 0 and rateShowed shuts out the begin ad until reset.
        if (rateAdModel) {
            Logger.info("AD.PageChange", "set { begin -> true }");
            beginShowed.set(true);
        } else {
            Logger.info("AD.PageChange", "set { count -> 0; rate -> true }");
            rateShowed.set(true);
            preloadCount.set(0);
        }
        return true;
    }

}
