/*
 * Loads one Vungle banner, interstitial or rewarded ad synchronously for the caller. load checks
 * the request, makes sure AdManager is initialized, then hands a fresh wrapper and a per-call
 * LoadListener to a type-specific load task scheduled on ThreadUtils. The calling thread waits on
 * a one-count gate until the first success or failure callback releases it, or until the maximum
 * loading time passes. The holder shared with the listener then supplies the returned result.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import app.nav.UriRouter;

import app.util2.ThreadUtils;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;

import vunglead.VungleAdInfo;
import vunglead.VungleAdWrapper;

import admanager.AdManager;

import logging.Logger;

import aderror.AdError2;

import adloader.AdLoadResult;
import adloader.AdLoaderBase;

public class VungleAdLoader extends AdLoaderBase {
    static final String TAG = "AD.Loader.Vungle";
    /**
     * Written only under the class lock; volatile so the unlocked first read in getInstance sees a
     * fully built loader.
     */
    private static volatile VungleAdLoader instance;

    /**
     * Returns the context itself when it is an Activity, otherwise UriRouter's current page, which
     * may be null.
     */
    @Nullable
    final Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return UriRouter.getCurrentPage();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and it is
     * re-checked inside so that only one loader is ever created.
     */
    public static VungleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (VungleAdLoader.class) {
            if (instance != null) {
                return instance;
            }

            instance = new VungleAdLoader();
        }
        return instance;
    }

    @Override
    public AdLoadResult load(Context context, AdInfo adInfo) {
        // Only VungleAdInfo is accepted; any other AdInfo, including null, returns code 3 without
        // scheduling any work.
        if (!(adInfo instanceof VungleAdInfo)) {
            return new AdLoadResult(null,
                    new AdError2(3, "adinfo error", new Throwable(TAG)));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdLoadResult(null,
                    new AdError2(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }

        Logger.info(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
        // The count is 1, so a single release from the first settled outcome or the unknown-type
        // branch ends the wait.
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<AdLoadResult> holder = new ThreadUtils.ValueHolder<>();
        // Stays as the result unless a callback arrives before the wait ends
        holder.setValue(new AdLoadResult(null,
                new AdError2(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable(TAG))));
        // After init there is a 500 ms pause before the check below re-reads isInited; if the
        // sleep is interrupted, the flag is restored and the timeout result is returned.
        if (!AdManager.isInited()) {
            AdManager.init();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return holder.getValue();
            }
        }
        if (!AdManager.isInited()) {
            return new AdLoadResult(null,
                    new AdError2(0, "vungle not inited", new Throwable(TAG)));
        }

        VungleAdInfo vungleInfo = (VungleAdInfo) adInfo;
        VungleAdWrapper adWrapper = new VungleAdWrapper();
        adWrapper.setAdInfo(adInfo);
        // Shared by every callback of this load; it reads and writes the holder and gate captured
        // from this call.
        LoadListener loadListener = new LoadListener() {
            @Override
            public void onLoadFailed(int code, String msg) {
                // tryMarkLoaded lets only the first outcome settle the result, so a failure after
                // success, or a second failure, is ignored.
                if (!adWrapper.tryMarkLoaded()) {
                    return;
                }
                Logger.error(TAG, "onAdLoadFailed. " + adInfo + ". error: [" + code + ": " + msg + "]");
                holder.setValue(new AdLoadResult(null, new AdError2(code, msg)));
                gate.release();
            }

            @Override
            public void onExtraEvent(int event) {
                Logger.info(TAG, "onAdExtraEvent. " + adInfo + ". event: " + event);
                notifyEvent(adWrapper, event, null);
            }

            @Override
            public void onAdClicked() {
                Logger.info(TAG, "onAdClicked. " + adInfo);
                markClicked(adWrapper);
            }

            @Override
            public void onAdImpression() {
                Logger.info(TAG, "onAdImpression. " + adInfo);
                markShown(adWrapper);
            }

            @Override
            public void onAdLoaded() {
                // A success with no ad object in the wrapper is turned into failure code 52, which
                // then goes through the same first-outcome check.
                Object ad = adWrapper.getAdObject();
                if (ad == null) {
                    onLoadFailed(52, "no ad");
                    return;
                }
                if (!adWrapper.tryMarkLoaded()) {
                    return;
                }
                Logger.info(TAG, "onAdLoaded. " + adInfo);
                holder.setValue(new AdLoadResult(adWrapper, new AdError2()));
                gate.release();
            }
        };
        adWrapper.setListener(loadListener);
        // Each start method only schedules a task and returns, so the outcome always arrives later
        // through loadListener.
        switch (vungleInfo.getType()) {
            case BANNER:
                startBannerAd(context, vungleInfo, adWrapper, loadListener);
                break;
            case INTERSTITIAL:
                startInterstitialAd(context, vungleInfo, adWrapper, loadListener);
                break;
            case REWARD:
                startRewardAd(context, vungleInfo, adWrapper, loadListener);
                break;
            // Any other type settles the result at once with code 4 and releases the gate, so the
            // wait below returns immediately.
            default:
                holder.setValue(new AdLoadResult(null,
                        new AdError2(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                gate.release();
        }
        // With a maximum loading time of 0 or less there is no wait; the call returns the timeout
        // result unless the default branch already replaced it, and the scheduled task keeps
        // running and may still update the holder.
        if (adInfo.getMaxLoadingTime() > 0) {
            gate.await(adInfo.getMaxLoadingTime());
        }
        // A load counts as a success only when the result carries a wrapper, which is set only by
        // onAdLoaded.
        Logger.info(TAG, "load finished [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]; success=" + (holder.getValue().getAdWrapper() != null));
        return holder.getValue();
    }

    private VungleAdLoader() {
    }

    private void startBannerAd(Context context, VungleAdInfo adInfo, AdWrapper adWrapper, LoadListener loadListener) {
        ThreadUtils.execute(new BannerLoadTask(this, adInfo, context, adWrapper, loadListener), 0, 0);
    }

    private void startInterstitialAd(Context context, VungleAdInfo adInfo, AdWrapper adWrapper, LoadListener loadListener) {
        // InterstitialLoadTask and RewardLoadTask take the listener before the wrapper, the
        // reverse of BannerLoadTask.
        ThreadUtils.execute(new InterstitialLoadTask(this, adInfo, context, loadListener, adWrapper), 0, 0);
    }

    private void startRewardAd(Context context, VungleAdInfo adInfo, AdWrapper adWrapper, LoadListener loadListener) {
        ThreadUtils.execute(new RewardLoadTask(this, adInfo, context, loadListener, adWrapper), 0, 0);
    }

    /**
     * Called by the per-type tasks: onLoadFailed and onAdLoaded settle load's result, while the
     * other three only report events on the wrapper through AdLoaderBase methods.
     */
    public interface LoadListener {
        void onLoadFailed(int code, String msg);

        void onExtraEvent(int event);

        void onAdClicked();

        void onAdImpression();

        void onAdLoaded();
    }
}
