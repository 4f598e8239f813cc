/*
 * Loads Google Mobile Ads banner, interstitial, native, rewarded, rewarded-interstitial and
 * app-open ads for one AdInfo and turns the SDK's asynchronous callbacks into a synchronous
 * AdLoadResult. load builds one AdListener per request and hands it to a per-type loader, which
 * posts the SDK call as a UiTask through TaskHelper. load then waits on a one-count gate for up to
 * the configured loading time. The listener and notifyLoadFailed store a result in a shared holder
 * and release the gate, but only when the wrapper's tryMarkLoaded returns true. After loading, the
 * listener and the reward callback forward clicks, impressions, closes and paid events to the base
 * class and to AdValueTracker.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.calrolin.common.utils.TaskHelper;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import app.util2.ThreadUtils;

import ads.AdInfo;
import ads.AdType;
import ads.AdWrapper;
import ads.BannerSize2;

import revenue.AdValueTracker;

import analytics.Analytics;

import admanager.AdManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.nav.UriRouter;

import logging.ElapsedTimer;
import logging.Logger;

import aderror.AdError2;

import task.UiTask;

import adloader.AdLoadResult;
import adloader.AdLoaderBase;

import admob.AdConfig;
import app.ads.item.AppAdItem;

/**
 * Used as a singleton. Each load call keeps its own wrapper, holder and gate; the only state
 * shared across loads is appOpenLoadCallback and the reward callback's per-pid claim map.
 */
public class AdmobAdLoader extends AdLoaderBase {

    /**
     * Upper bounds in milliseconds of the buckets formatLoadTime reports. They must stay in
     * ascending order, because the scan takes the first bound that is not below the measured time.
     */
    private static final int[] loadTimeThresholds = new int[]{50, 100, 150, 300, 500, 1000, 1500, 2000, 2500, 3000, 5000, 8000, 10000, 13000, 15000};
    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly constructed
     * loader.
     */
    private static volatile AdmobAdLoader instance;
    private static final String TAG = "AD.Loader.AdmobAdLoader";

    @Nullable
    private Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return UriRouter.getCurrentPage();
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static AdmobAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AdmobAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdmobAdLoader();
        }
        return instance;
    }

    private AdmobAdLoader() {

    }

    /**
     * Extracts the SDK's ResponseInfo text for logging from whichever ad type the wrapper holds.
     * It returns an empty string for null, for an unrecognised type, or when the SDK reports no
     * response info.
     */
    private String getResponseInfoText(Object adObject) {
        if (adObject == null) {
            return "";
        }
        ResponseInfo info = null;
        if (adObject instanceof AdView) {
            info = ((AdView) adObject).getResponseInfo();
        } else if (adObject instanceof NativeAd) {
            info = ((NativeAd) adObject).getResponseInfo();
        } else if (adObject instanceof InterstitialAd) {
            info = ((InterstitialAd) adObject).getResponseInfo();
        } else if (adObject instanceof RewardedInterstitialAd) {
            info = ((RewardedInterstitialAd) adObject).getResponseInfo();
        } else if (adObject instanceof RewardedAd) {
            info = ((RewardedAd) adObject).getResponseInfo();
        } else if (adObject instanceof AppOpenAd) {
            info = ((AppOpenAd) adObject).getResponseInfo();
        }

        return info != null ? info.toString() : "";
    }

    /**
     * Buckets a duration for analytics. For example, 120 stops at bound 150 and gives "<=150ms",
     * and 1200 stops at 1500 and gives "<=1.5s".
     */
    private static String formatLoadTime(long ms) {
        int threshold = -1;
        for (int item : loadTimeThresholds) {
            if (ms <= item) {
                threshold = item;
                break;
            }
        }
        // Reached only when the time exceeds the largest bound, so no bound was picked and the
        // fixed overflow label is returned.
        if (threshold < 0) {
            return ">10s";
        }
        if (threshold < 1000) {
            return "<=" + threshold + "ms";
        }
        // Float division keeps one decimal, so a bound of 2000 yields "<=2.0s" rather than "<=2s".
        return "<=" + (threshold / 1000F) + "s";
    }

    @Override
    public AdLoadResult load(Context context, final AdInfo adInfo) {
        // The loaders read the unit id, sizes and AdChoices placement from AdConfig. Any other
        // AdInfo is rejected with code 3 before the SDK is touched, and an UNKNOWN type is
        // rejected with code 4.
        if (!(adInfo instanceof AdConfig)) {
            return new AdLoadResult(null, new AdError2(3, "adinfo error", new Throwable(TAG)));
        }
        if (adInfo.getType() == AdType.UNKNOWN) {
            return new AdLoadResult(null, new AdError2(4, "unsupport ad type = " + adInfo.getType().toString(), new Throwable(TAG)));
        }
        Logger.i(TAG, "startLoad: [" + adInfo.getPid() + "-" + adInfo.getLevel() + "]");
        // One count, released exactly once by whichever path stores a result. Later releases come
        // only after tryMarkLoaded has already refused them.
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<AdLoadResult> holder = new ThreadUtils.ValueHolder<>();
        // Pre-filled with the timeout error (code 102), so if no callback stores a result before
        // the wait ends, this is what load returns.
        holder.setValue(new AdLoadResult(null, new AdError2(102, "timeout " + adInfo.getMaxLoadingTime(), new Throwable(TAG))));
        // The wrapper carries the SDK ad object, the collapsible flag and the loaded mark. It is
        // captured by every callback of this request.
        final AdWrapper wrapper = new AppAdItem();
        wrapper.setAdInfo(adInfo);
        final AdConfig config = (AdConfig) adInfo;
        // The same listener receives SDK events directly for banner and native ads, and re-posted
        // events for the full-screen types whose SDKs use separate load callbacks.
        AdListener adListener = new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                Logger.i(TAG, "onAdLoaded...");
                // A load with no ad object stored counts as failure 51. Every loader therefore
                // calls setAdObject before invoking onAdLoaded.
                if (wrapper.getAdObject() == null) {
                    notifyLoadFailed(51, adInfo, wrapper, holder, gate);
                    return;
                }

                // flag 1 marks a collapsible banner
                if (wrapper.hasFlag(1)) {

                    Logger.i(TAG, "onAdLoaded and stopAutoRefresh");

                    // Runs before the once-only check below, so a repeated onAdLoaded on the same
                    // collapsible banner still stops auto refresh even though it stores no new
                    // result.
                    AdManager.getInstance().stopAutoRefresh(adInfo);
                } else {
                    Logger.i(TAG, "onAdLoaded ,not need stopAutoRefresh");
                }
                // Returns false once a result, failure or timeout has been recorded for this
                // wrapper. A late callback then neither overwrites the holder nor releases the
                // gate again.
                if (!wrapper.tryMarkLoaded()) {
                    return;
                }
                Logger.i(TAG, "onAdLoaded: " + adInfo.cacheKey() + ", response: " + getResponseInfoText(wrapper.getAdObject()));

                // An AdError2 built with no arguments is the error value paired with a successful
                // load.
                holder.setValue(new AdLoadResult(wrapper, new AdError2()));
                gate.release();
            }

            @Override
            public void onAdClicked() {
                Logger.i(TAG, "onAdClicked adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + wrapper.getAdId() + "]");
                markClicked(wrapper);
            }

            @Override
            public void onAdClosed() {
                Logger.i(TAG, "onAdClosed adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + wrapper.getAdId() + "]");
                // Only interstitials report close event 9; banners and native ads also reach
                // onAdClosed but produce no event here.
                if (wrapper.getAdObject() instanceof InterstitialAd) {
                    notifyEvent(wrapper, 9, null);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                Logger.w(TAG, "Ad load failed.\n" + adInfo.getPid() + "-->" + adInfo.getAdId() + "\n" + loadAdError.toString());
                // Shares the wrapper's loaded mark with onAdLoaded and notifyLoadFailed, so a
                // failure arriving after a timeout or success is dropped.
                if (!wrapper.tryMarkLoaded()) {
                    return;
                }
                Logger.w(TAG, "onAdFailedToLoad: " + adInfo.cacheKey() + ", error: " + loadAdError);

                // Keeps the SDK's own error code, e.g. code 3 from the SDK becomes the message
                // "admob onAdFailedToLoad=>3".
                holder.setValue(new AdLoadResult(null, new AdError2(loadAdError.getCode(), "admob onAdFailedToLoad=>" + loadAdError.getCode())));
                gate.release();
            }

            @Override
            public void onAdImpression() {
                Logger.i(TAG, "onAdImpression adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + wrapper.getAdId() + "]");
                markShown(wrapper);
            }

            @Override
            public void onAdOpened() {
                // Called when an ad opens an overlay that covers the screen.
                Logger.i(TAG, "onAdOpened adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + wrapper.getAdId() + "]");
                // An interstitial opening counts as a showing; any other type opening a
                // full-screen overlay counts as a click.
                if (wrapper.getAdObject() instanceof InterstitialAd) {
                    markShown(wrapper);
                } else {
                    markClicked(wrapper);
                }
            }
        };

        // Run by the banner, interstitial, native and app-open loaders when the SDK call throws
        // inside their UiTask, recording failure 50 through the same once-only path.
        Runnable onFailure = () -> notifyTimeout(adInfo, wrapper, holder, gate);
        // REWARD and REWARD_INTERSTITIAL share one loader, which picks the SDK class from the
        // config type.
        switch (config.getType()) {
            case BANNER:
                loadBannerAd(context, config, wrapper, adListener, onFailure);
                break;
            case INTERSTITIAL:
                loadInterstitialAd(context, config, wrapper, adListener, onFailure);
                break;
            case NATIVE:
                loadNativeAd(context, config, wrapper, adListener, onFailure);
                break;
            case REWARD:
            case REWARD_INTERSTITIAL:
                loadRewardAd(context, config, wrapper, adListener, onFailure);
                break;
            case OPENAPP:
                loadOpenAppAd(context, config, wrapper, adListener, onFailure);
                break;
            default:
                // No loader was started, so the result is stored and the gate released at once,
                // without the tryMarkLoaded check.
                holder.setValue(new AdLoadResult(null, new AdError2(4, "not find loader ad type = " + adInfo.getType().toString(), new Throwable(TAG))));
                gate.release();
                break;
        }

        // With a non-positive maximum loading time there is no wait; load returns whatever the
        // holder contains at that moment.
        if (adInfo.getMaxLoadingTime() > 0) {
            gate.await(adInfo.getMaxLoadingTime());
        }
        Logger.i(TAG, "load finished "
                + "[" + adInfo.getPid() + "-" + adInfo.getLevel() + "]"
                + "; success=" + (holder.getValue().getError() != null));
        // Either the result a callback stored or, if none arrived in time, the pre-filled timeout
        // error.
        return holder.getValue();
    }

    /**
     * Maps a thrown load call to error code 50 through the shared failure path.
     */
    private static void notifyTimeout(AdInfo adInfo, AdWrapper wrapper, ThreadUtils.ValueHolder<AdLoadResult> holder, ThreadUtils.CountDownGate gate) {
        notifyLoadFailed(50, adInfo, wrapper, holder, gate);
    }

    /**
     * Same once-only guard as the listener's callbacks, so a synchronous failure cannot overwrite
     * a result that is already stored.
     */
    private static void notifyLoadFailed(int errorCode, AdInfo adInfo, AdWrapper wrapper, ThreadUtils.ValueHolder<AdLoadResult> holder, ThreadUtils.CountDownGate gate) {
        if (!wrapper.tryMarkLoaded()) {
            return;
        }
        Logger.i(TAG, "onAdFailedToLoad code=" + errorCode + "; adPos=[" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + wrapper.getAdId() + "]");
        holder.setValue(new AdLoadResult(null, new AdError2(errorCode, "admob onAdFailedToLoad=>" + errorCode)));
        gate.release();
    }

    private void loadBannerAd(final Context ctx, final AdConfig config, final AdWrapper wrapper, final AdListener listener, Runnable onFailure) {
        TaskHelper.exec(new UiTask() {
            @Override
            public void run() {
                Logger.i(TAG, "loadBannerAd " + config);
                try {
                    // A collapsible banner gets an ActivityContextProxy around the caller's
                    // context, and its request carries the collapsible extra.
                    boolean collapsible = config.getBannerSize() == BannerSize2.COLLAPSIBLE_BANNER;
                    Context actx = collapsible ? new ActivityContextProxy(ctx) : ctx;
                    final BaseAdView adView = new AdView(actx);
                    adView.setAdSize(config.getAdSize());
                    adView.setAdUnitId(config.getUnitId());
                    adView.setAdListener(listener);
                    // The ad object is stored before loadAd, so the listener's null check in
                    // onAdLoaded passes for banners.
                    wrapper.setAdObject(adView);
                    // Paid events are wired before loading, so revenue is reported for the view's
                    // first fill as well.
                    adView.setOnPaidEventListener(value -> reportPaidEvent(wrapper, value));

                    if (collapsible) {
                        // Flag 1 must be set before loadAd, or onAdLoaded would not see it and
                        // would leave auto refresh running.
                        wrapper.addFlag(1);
                        Bundle extras = new Bundle();
                        // Network extras passed through AdMobAdapter ask the SDK to anchor the
                        // collapsible banner at the bottom.
                        extras.putString("collapsible", "bottom");
                        Logger.i(TAG, "set collapsible bottom");
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        adView.loadAd(adRequest);
                    } else {
                        // Start loading the ad in the background.
                        adView.loadAd(buildAdRequest());
                    }
                } catch (Exception e) {
                    // A synchronous exception from building or loading the view becomes failure 50
                    // instead of leaving load waiting until the gate wait ends.
                    onFailure.run();
                    Logger.e(TAG, e);
                }

            }
        }, 0L, 0L);
    }

    /**
     * Reports an impression-level revenue value against the wrapper that produced it.
     */
    private static void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
        AdValueTracker.getInstance().report(wrapper, adValue);
    }

    /**
     * The SDK delivers the interstitial through its own load callback. Each callback is re-posted
     * as a UiTask before reaching the shared listener, which records the result and later forwards
     * click, close and impression events.
     */
    private void loadInterstitialAd(Context ctx, AdConfig config, AdWrapper wrapper, AdListener listener, Runnable onFailure) {
        TaskHelper.exec(new UiTask() {
            @Override
            public void run() {
                Logger.i(TAG, "loadInterstitialAd " + config);
                try {
                    Activity activity = getActivity(ctx);
                    // Prefers an Activity context for the full-screen ad and falls back to the
                    // passed context when none is available.
                    InterstitialAd.load(activity == null ? ctx : activity, config.getUnitId(), buildAdRequest(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    // Stored before listener.onAdLoaded; otherwise the listener
                                    // would report failure 51.
                                    wrapper.setAdObject(interstitialAd);
                                    listener.onAdLoaded();
                                    interstitialAd.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                                    // Full-screen events fire only while the ad is being shown,
                                    // long after load has returned. They reach the same listener,
                                    // whose onAdClosed emits event 9 for interstitials.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // Called when a click is recorded for an ad.
                                            TaskHelper.exec(new UiTask() {
                                                @Override
                                                public void run() {
                                                    // An interstitial click is routed through the
                                                    // listener so it is marked clicked like the other
                                                    // types.
                                                    listener.onAdClicked();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when ad is dismissed.
                                            TaskHelper.exec(new UiTask() {
                                                @Override
                                                public void run() {
                                                    listener.onAdClosed();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            // Called when ad fails to show.
                                            TaskHelper.exec(new UiTask() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            // Called when an impression is recorded for an ad.
                                            TaskHelper.exec(new UiTask() {
                                                @Override
                                                public void run() {
                                                    // Impressions go through the listener's
                                                    // onAdImpression, which marks the wrapper shown.
                                                    listener.onAdImpression();
                                                }
                                            }, 0L, 0L);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when ad is shown.
                                            TaskHelper.exec(new UiTask() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 0L, 0L);
                                        }
                                    });
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    // Routed through the listener so SDK load failures share its
                                    // once-only recording.
                                    listener.onAdFailedToLoad(loadAdError);
                                }
                            }, 0L, 0L);
                        }
                    });
                } catch (Exception e) {
                    onFailure.run();
                    Logger.e(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Native ads load through AdLoader. SDK events such as failures reach the listener directly
     * via withAdListener, while the loaded ad arrives through the forNativeAd callback.
     */
    private void loadNativeAd(final Context ctx, final AdConfig config, final AdWrapper wrapper, final AdListener listener, Runnable onFailure) {
        TaskHelper.exec(new UiTask() {
            @Override
            public void run() {
                Logger.i(TAG, "loadNativeAd " + config);
                try {
                    // Requests a single image and lets the SDK load image assets rather than
                    // returning only URLs; the AdChoices corner comes from the config.
                    final NativeAdOptions options = new NativeAdOptions.Builder()
                            .setRequestMultipleImages(false)
                            .setReturnUrlsForImageAssets(false)
                            .setAdChoicesPlacement(config.getAdChoicesPlacement())
                            .build();
                    AdLoader adLoader = new AdLoader.Builder(ctx, config.getUnitId())
                            .withAdListener(listener)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd ad) {
                                    // The object must be stored before listener.onAdLoaded so the
                                    // null check there passes.
                                    wrapper.setAdObject(ad);
                                    listener.onAdLoaded();
                                    // Wired after onAdLoaded has stored the result; revenue events
                                    // still reach AdValueTracker with this wrapper.
                                    ad.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                                }
                            })
                            .withNativeAdOptions(options)
                            .build();
                    adLoader.loadAd(buildAdRequest());
                } catch (Exception e) {
                    onFailure.run();
                    Logger.e(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Loads an app-open ad and logs analytics events for the start, the success and the failure.
     * Each result event carries the bucketed load time.
     */
    private void loadOpenAppAd(Context ctx, AdConfig config, AdWrapper wrapper, AdListener listener, Runnable onFailure) {
        TaskHelper.exec(new UiTask() {
            @Override
            public void run() {
                Logger.i(TAG, "loadOpenAppAd: " + config);
                try {
                    Activity activity = getActivity(ctx);
                    Analytics.logEvent(ctx, "AD_OpenAd_StartLoad");
                    // Started just before the callback is built, so both result branches measure
                    // from the same point.
                    final ElapsedTimer timer = new ElapsedTimer();
                    timer.start();
                    // Stored in the shared field and then passed from it to AppOpenAd.load. Each
                    // app-open load replaces the previous callback.
                    appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    Logger.i(TAG, "onAppOpenAdLoaded: ");
                                    wrapper.setAdObject(ad);
                                    // Called after setAdObject, so the listener records success
                                    // rather than failure 51.
                                    listener.onAdLoaded();

                                    // The elapsed value divided by 1,000,000 is passed as the
                                    // millisecond count that formatLoadTime buckets.
                                    long duration = timer.elapsed() / 1000000L;
                                    HashMap<String, String> map = new LinkedHashMap<>();
                                    map.put("time", formatLoadTime(duration));
                                    Analytics.logEventWithParams(ctx, "AD_OpenAd_LoadSucc", map);

                                    ad.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                                }

                                // A local copy of the outer static helper with the same effect,
                                // reporting the paid value against this wrapper.
                                private void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                                    AdValueTracker.getInstance().report(wrapper, adValue);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    Logger.i(TAG, "onAppOpenAdFailedToLoad: " + loadAdError.getMessage());
                                    // Recorded through the listener first, so the load result does
                                    // not wait on the analytics call.
                                    listener.onAdFailedToLoad(loadAdError);

                                    long duration = timer.elapsed() / 1000000L;
                                    HashMap<String, String> map = new LinkedHashMap<>();
                                    map.put("time", formatLoadTime(duration));
                                    Analytics.logEventWithParams(ctx, "AD_OpenAd_LoadFailed", map);
                                }
                            }, 0L, 0L);
                        }
                    };
                    AppOpenAd.load(activity == null ? ctx : activity,
                            config.getUnitId(),
                            buildAdRequest(),
                            appOpenLoadCallback);
                } catch (Exception e) {
                    onFailure.run();
                    Logger.e(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * A plain request with no extras, used by every loader except the collapsible banner and the
     * rewarded loader, which build their own equivalent requests.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Holds the callback of the latest app-open load; it is written and read within the same UI
     * task.
     */
    private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;

    /**
     * Shared by both rewarded formats. Load results go through the listener, while full-screen
     * events go to the singleton's RewardCallback instead of the listener, because reward, close
     * and failure-to-show need the per-pid once-only handling there.
     */
    private void loadRewardAd(Context ctx, AdConfig config, AdWrapper wrapper, AdListener listener, Runnable onFailure) {
        TaskHelper.exec(new UiTask() {
            @Override
            public void run() {
                Logger.i(TAG, "loadRewardAd " + config);
                try {
                    Activity activity = getActivity(ctx);
                    // One callback instance is attached to whichever rewarded ad loads, so both
                    // formats report close, show failure and impression the same way.
                    final FullScreenContentCallback callback = new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    // Close must precede destroy: onRewardedAdClosed consults the
                                    // pid's claim, and onAdDestroyed then removes it so the next
                                    // ad for the same pid starts unclaimed.
                                    getInstance().getRewardCallback().onRewardedAdClosed(wrapper);
                                    getInstance().getRewardCallback().onAdDestroyed(wrapper);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    // Passes the SDK's show-error code on, unless a reward or
                                    // close was already reported for this pid.
                                    getInstance().getRewardCallback().onRewardedAdFailedToShow(wrapper, adError.getCode());
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            TaskHelper.exec(new UiTask() {
                                @Override
                                public void run() {
                                    // Showing full-screen content counts as the impression for
                                    // rewarded ads.
                                    getInstance().getRewardCallback().onAdImpression(wrapper);
                                }
                            }, 0L, 0L);
                        }
                    };
                    // REWARD_INTERSTITIAL uses RewardedInterstitialAd; every other type routed
                    // here uses RewardedAd.
                    if (config.getType() == AdType.REWARD_INTERSTITIAL) {
                        RewardedInterstitialAd.load(activity == null ? ctx : activity, config.getUnitId(),
                                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                                        TaskHelper.exec(new UiTask() {
                                            @Override
                                            public void run() {
                                                // Callbacks and the paid listener are attached
                                                // before listener.onAdLoaded, so they are in place
                                                // before load returns the ad to its caller.
                                                wrapper.setAdObject(ad);
                                                ad.setFullScreenContentCallback(callback);
                                                ad.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                                                listener.onAdLoaded();
                                            }

                                            private void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                                                AdValueTracker.getInstance().report(wrapper, adValue);
                                            }
                                        }, 0L, 0L);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                        TaskHelper.exec(new UiTask() {
                                            @Override
                                            public void run() {
                                                listener.onAdFailedToLoad(adError);
                                            }
                                        }, 0L, 0L);
                                    }
                                });
                    } else {
                        // Same sequence as the rewarded-interstitial branch, with the SDK's
                        // RewardedAd class.
                        RewardedAd.load(activity == null ? ctx : activity, config.getUnitId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                TaskHelper.exec(new UiTask() {
                                    @Override
                                    public void run() {
                                        wrapper.setAdObject(ad);
                                        ad.setFullScreenContentCallback(callback);
                                        ad.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                                        listener.onAdLoaded();
                                    }

                                    private void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                                        AdValueTracker.getInstance().report(wrapper, adValue);
                                    }
                                }, 0L, 0L);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                TaskHelper.exec(new UiTask() {
                                    @Override
                                    public void run() {
                                        listener.onAdFailedToLoad(adError);

                                        Logger.w(TAG, "onAdFailedToLoad. " + adError);
                                    }
                                }, 0L, 0L);
                            }
                        });

                    }

                } catch (Exception e) {
                    // A synchronous exception is reported as an SDK-style load error with code 50
                    // through the listener, which keeps its once-only guard.
                    listener.onAdFailedToLoad(new LoadAdError(50, "", "", null, null));
                    Logger.e(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Receives full-screen events of rewarded ads, keyed to their wrapper. Close, reward and show
     * failure are treated as mutually exclusive outcomes per pid.
     */
    public interface RewardCallback {
        void onRewardedAdClosed(AdWrapper item);
        void onAdImpression(AdWrapper item);
        void onAdDestroyed(AdWrapper item);
        void onUserEarnedReward(AdWrapper item, @NonNull RewardItem rewardItem);
        void onRewardedAdFailedToShow(AdWrapper item, int code);
    }

    /**
     * The single implementation used by every rewarded ad. Its claim map lets only the first of
     * earned reward, close or show failure emit an outcome event for a pid.
     */
    private final RewardCallback rewardCallback = new RewardCallback() {

        // One flag per pid. It is created unset on first use, set by the first outcome, and
        // removed when the ad is destroyed.
        final Map<String, AtomicBoolean> claimed = Collections.synchronizedMap(new HashMap<String, AtomicBoolean>());

        // true once a terminal event was already reported for this pid
        private boolean alreadyHandled(@NonNull AdWrapper item) {
            // Returns true when an earlier outcome already claimed this pid. For example, an
            // earned reward claims it, so the later close does not also emit event 2 with code
            // 111.
            try {
                String pid = item.getPid();
                if (!claimed.containsKey(pid)) {
                    claimed.put(pid, new AtomicBoolean(false));
                }
                return !claimed.get(pid).compareAndSet(false, true);
            } catch (Exception e) {
                // If the lookup throws, the event is treated as unclaimed and is still reported.
                return false;
            }
        }

        @Override
        public void onRewardedAdClosed(AdWrapper item) {
            // Close event 6 is sent on every dismissal, before and regardless of the claim check.
            AdmobAdLoader.this.notifyEvent(item, 6, Collections.singletonMap("close", 111));
            if (alreadyHandled(item)) {
                return;
            }
            Logger.i(TAG, "onRewardedAdClosed adPos=[" + item.getPid() + item.getLevel() + "|" + item.getAdId() + "]");
            // Reached only when the user closed without an earlier reward or show failure; it
            // emits event 2 with the fixed code 111.
            AdmobAdLoader.this.notifyEvent(item, 2, Collections.singletonMap("code", 111));
        }

        @Override
        public void onAdImpression(AdWrapper item) {
            Logger.i(TAG, "onAdImpression adPos=[" + item.getPid() + item.getLevel() + "|" + item.getAdId() + "]");
            AdmobAdLoader.this.markShown(item);
        }

        @Override
        public void onAdDestroyed(AdWrapper item) {
            Logger.i(TAG, "onDestroy adPos=[" + item.getPid() + item.getLevel() + "|" + item.getAdId() + "]");
            // Clears the claim so a later ad under the same pid can report its outcomes again.
            claimed.remove(item.getPid());
        }

        @Override
        public void onUserEarnedReward(AdWrapper item, @NonNull RewardItem rewardItem) {
            if (alreadyHandled(item)) {
                return;
            }
            Logger.i(TAG, "onUserEarnedReward adPos=[" + item.getPid() + item.getLevel() + "|" + item.getAdId() + "]");
            // Passes the SDK's RewardItem through under the "reward" key.
            AdmobAdLoader.this.notifyEvent(item, 1, Collections.singletonMap("reward", rewardItem));
        }

        @Override
        public void onRewardedAdFailedToShow(AdWrapper item, int code) {
            if (alreadyHandled(item)) {
                return;
            }
            Logger.i(TAG, "onRewardedAdFailedToShow adPos=[" + item.getPid() + item.getLevel() + "|" + item.getAdId() + "]");
            // Reports the SDK's show-error code as event 2, the same event a close without reward
            // produces with code 111.
            AdmobAdLoader.this.notifyEvent(item, 2, Collections.singletonMap("code", code));
        }
    };

    /**
     * Returns the one callback instance; the rewarded loader reaches it through getInstance, so
     * callers must use the singleton.
     */
    public RewardCallback getRewardCallback() {
        return rewardCallback;
    }

}
