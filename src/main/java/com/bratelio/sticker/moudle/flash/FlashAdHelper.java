/*
 * Loads and shows the launch ad for FlashActivity and reports back through the activity's handler.
 * loadFnAd first tries an fn1 open-app ad, taken from cache or loaded under the flash placement.
 * If that is missing or fails, loadCsiAd falls back to a csi1 ad, which showCsiAd holds until 3000
 * ms after loading began. Message 10002 means go on once an ad closed or none will show, possibly
 * after a delay to fill the flash time; 10003 means an ad failed or was dismissed. The activity
 * reads adShown to hold its own timeout, and release sets closed so late callbacks do not show
 * anything.
 */
package com.bratelio.sticker.moudle.flash;

import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.telegramsticker.tgsticker.R;

import app.config.ConfigLoader;
import app.sticker.ActivityFlags;
import app.util2.ViewUtils;

import app.util2.ThreadUtils;
import admanager.AdManager;
import ads.AdPlacements;

import java.util.Map;

import logging.ElapsedTimer;
import logging.Logger;

import adconfig.AdConfig;
import adhelper.AdRenderer;
import adconfig.PreviewGate;

import aderror.AdError2;
import adlistener.AdListener;

import ads.AdInfo;
import ads.AdWrapper;

import task.UiTask;

import core.AppContext;

class FlashAdHelper {
    private FlashActivity activity;
    private Handler handler;
    private volatile boolean closed = false;
    private volatile boolean adShown = false;
    /**
     * Started by loadFnAd; scheduleNext and showCsiAd measure elapsed time from that start.
     */
    private ElapsedTimer loadTimer = new ElapsedTimer();
    /**
     * Set in onAdReady and torn down in release.
     */
    private AdWrapper currentAd;
    private AdListener extraEventListener = new AdListener() {
        @Override
        public void onAdExtraEvent(AdWrapper ad, int event, Map<String, Object> value) {
            // extra event 9 is the ad being closed
            if (event == 9) {
                Logger.debug("FlashAdHelper", "onAdExtraEvent : Close");
                // An immediate 10002 moves the activity on at once.
                scheduleNext(true);
            }
        }
    };
    private final AdListener loadListener = new AdListener() {
        @Override
        public void onAdOpened(AdWrapper ad) {
            // The listener removes itself once the ad opens, so one load does not fire it again.
            AdManager.getInstance().removeListener(this);
            PreviewGate.open(AdConfig.getPreviewPid());
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean fromEcpm, AdError2 error) {
            Logger.warn("FlashAdHelper", "onAdLoadFailed: " + error);
            // When fn1 fails to load, the csi1 ad is tried instead.
            loadCsiAd();
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean fromEcpm) {
            onAdReady(adInfo, ad);
        }
    };

    FlashAdHelper(FlashActivity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        // The gate stays closed until a launch ad opens or a cached csi1 ad is shown.
        PreviewGate.close();
    }

    private void destroyCurrentAd() {
        if (currentAd == null) {
            return;
        }

        // Only an MBSplashHandler needs an explicit destroy here; release also hands the wrapper
        // to AdRenderer.destroy.
        Object obj = currentAd.getAdObject();
        if (obj instanceof MBSplashHandler) {
            ((MBSplashHandler) obj).onDestroy();
        }
    }

    /**
     * Picks the SDK type from the wrapped object and attaches an OpenAdCallback, which turns that
     * SDK's dismiss or failure events into 10003. An unknown type, an MBridge splash that is not
     * ready, or any throwable also sends 10003 so the activity moves on.
     */
    private void showOpenAppAd(AdInfo adInfo, AdWrapper wrapper) {
        Logger.debug("FlashAdHelper", "showOpenAppAd: " + adInfo);
        try {
            if (ViewUtils.isContextInvalid(activity)) {
                return;
            }

            if (wrapper.getAdObject() instanceof AppOpenAd) {
                ((AppOpenAd) wrapper.getAdObject()).setFullScreenContentCallback(new OpenAdCallback(wrapper));
                ((AppOpenAd) wrapper.getAdObject()).show(activity);
                AdManager.getInstance().recordShow(wrapper);
            } else if (wrapper.getAdObject() instanceof PAGAppOpenAd) {
                ((PAGAppOpenAd) wrapper.getAdObject()).setAdInteractionListener(new OpenAdCallback(wrapper));
                ((PAGAppOpenAd) wrapper.getAdObject()).show(activity);
                AdManager.getInstance().recordShow(wrapper);
            } else if (wrapper.getAdObject() instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd) wrapper.getAdObject()).setListener(new OpenAdCallback(wrapper));
                ((MaxAppOpenAd) wrapper.getAdObject()).showAd();
            } else if (wrapper.getAdObject() instanceof MBSplashHandler) {
                MBSplashHandler mb = (MBSplashHandler) wrapper.getAdObject();
                if (mb.isReady()) {
                    mb.setSplashShowListener(new OpenAdCallback(wrapper));
                    // The MBridge splash is drawn into open_ad_container in the activity layout.
                    mb.show(activity.findViewById(R.id.open_ad_container));
                } else {
                    handler.sendEmptyMessage(10003);
                }
                AdManager.getInstance().recordShow(wrapper);
            } else {
                handler.sendEmptyMessage(10003);
            }
        } catch (Throwable e) {
            Logger.error("FlashAdHelper", "showOpenAppAd: ", e);
            handler.sendEmptyMessage(10003);
        }
    }

    private void loadCsiAd() {
        Logger.debug("FlashAdHelper", "startLoadAd : csi1");

        AdInfo adInfo = AdConfig.getAdInfo("csi1");
        AdWrapper ad = AdManager.getInstance().getCachedAd(adInfo, true);
        if (ad != null) {
            showCsiAd(adInfo, ad);
            PreviewGate.open(AdConfig.getPreviewPid());
        } else  {
            // The csi1 load is skipped when its config is missing or invalid, or on the user's
            // first active day; the default ad is still preloaded and the activity moves on after
            // the flash time.
            if (adInfo == null || !adInfo.isValid() || ActivityFlags.getActiveDay() == 1) {
                Logger.debug("FlashAdHelper", "startLoadAd : csi1 : skip load");
                preloadDefaultAd();
                scheduleNext(false);
            } else {
                AdManager.getInstance().loadAd(AdConfig.getAdInfo("csi1"), new AdListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromEcpm) {
                        Logger.debug("FlashAdHelper", "onAdLoad Success : csi1");
                        showCsiAd(adInfo, adWrapper);
                    }

                    @Override
                    public void onAdOpened(AdWrapper ad) {
                        AdManager.getInstance().removeListener(this);
                        PreviewGate.open(AdConfig.getPreviewPid());
                    }

                    @Override
                    public void onAdLoadFailed(AdInfo adInfo, boolean fromEcpm, AdError2 error) {
                        Logger.debug("FlashAdHelper", "onAdLoad Failed : csi1");
                        preloadDefaultAd();
                        scheduleNext(false);
                    }
                });
            }
        }
    }

    /**
     * When not immediate, the delay fills the rest of the flash time: with a flash time of 4000 ms
     * and 1500 ms since loadFnAd started, 10002 is sent after 2500 ms. A negative result counts as
     * no delay.
     */
    private void scheduleNext(boolean immediate) {
        if (immediate) {
            handler.sendEmptyMessage(10002);
        } else {
            long used = loadTimer.elapsedNanos() / 1000 / 1000;
            Logger.debug("FlashAdHelper", "process time used: " + used);

            long delay = ConfigLoader.getInstance().getFlashTime() - used;
            handler.sendEmptyMessageDelayed(10002, delay);
        }
    }

    void release() {
        closed = true;
        // Dropping the activity reference lets it be collected. The flash placement ad is then
        // preloaded for a later launch.
        activity = null;
        destroyCurrentAd();
        AdRenderer.destroy(currentAd);
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().removeListener(loadListener);
            AdManager.getInstance().preload(AdConfig.getAdInfo(AdPlacements.getFlashPid()));
        }
    }

    private void showSciAdNow(AdInfo adInfo, AdWrapper ad) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                Logger.debug("FlashAdHelper", "realShowSciAd : " + adInfo);
                // Only a csi1 placement is rendered, with the extra listener added so its close
                // event sends 10002; any other pid sends 10003.
                if (TextUtils.equals(adInfo.getPid(), "csi1")) {
                    AdManager.getInstance().addExtraListener(adInfo, extraEventListener);
                    AdRenderer.show(activity, ad, "csi1");
                    // Set after rendering so the activity's timeout (10001) stops moving on while
                    // the ad is up.
                    adShown = true;
                } else {
                    handler.sendEmptyMessage(10003);
                }
            }
        }, 0L, 0L);
    }

    private void onAdReady(AdInfo adInfo, AdWrapper wrapper) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Stored before the closed check, then nothing is shown if release already ran.
                currentAd = wrapper;
                if (closed) {
                    return;
                }
                // Set before showing so a timeout that fires during the show does not leave the
                // screen.
                adShown = true;
                showOpenAppAd(adInfo, wrapper);
            }
        }, 0L, 0L);
    }

    private void showCsiAd(AdInfo adInfo, AdWrapper wrapper) {
        ThreadUtils.runOnUi(new UiTask() {
            // Checked again when it runs, because the call may be delayed by up to 3000 ms and the
            // activity may be gone by then.
            private void showIfActive(AdInfo adInfo, AdWrapper wrapper) {
                if (closed) {
                    return;
                }

                if (ViewUtils.isContextInvalid(activity)) {
                    Logger.debug("FlashAdHelper", "showSciAd : return");
                    return;
                }

                showSciAdNow(adInfo, wrapper);
            }

            @Override
            public void execute() {
                Logger.debug("FlashAdHelper", "showCsiAd : " + adInfo);

                final Runnable runnable = () -> showIfActive(adInfo, wrapper);
                long used = loadTimer.elapsedNanos() / 1000 / 1000;
                // The csi1 ad appears no sooner than 3000 ms after loadFnAd began. With 1200 ms
                // used it is posted for 1800 ms later; with 3500 ms used it shows at once.
                if (used >= 3000) {
                    runnable.run();
                } else {
                    handler.postDelayed(runnable, 3000 - used);
                }
            }
        }, 0L, 0L);
    }

    boolean isAdShown() {
        return adShown;
    }

    void loadFnAd(String portal) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // The timer restarts here, so all later delays count from this load attempt.
                loadTimer.start();

                Logger.debug("FlashAdHelper", "startLoadAd : fn1");

                AdInfo adInfo = AdConfig.getAdInfo("fn1");

                AdWrapper ad = AdManager.getInstance().getCachedAd(adInfo, true);
                if (ad != null) {
                    onAdReady(adInfo, ad);
                } else {
                    // When the fn1 config is missing or invalid, loading goes straight to csi1
                    // without a network request.
                    if (adInfo == null || !adInfo.isValid()) {
                        loadCsiAd();
                        return;
                    }
                    AdManager.getInstance().loadAd(AdConfig.getAdInfo(AdPlacements.getFlashPid()), loadListener);
                }
            }
        }, 0L, 0L);
    }

    void preloadDefaultAd() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                AdManager.getInstance().preload(AdConfig.getAdInfo(AdPlacements.getDefaultPid()));
            }
        }, 0L, 0L);
    }

    /**
     * One class implements the callback interfaces of all four open-ad SDKs, so any of them can be
     * handed to the same instance. Each dismiss or failure sends 10003 and each display records an
     * impression.
     */
    public class OpenAdCallback extends FullScreenContentCallback implements PAGAppOpenAdInteractionListener, MaxAdListener, MBSplashShowListener {
        private final AdWrapper wrapper;

        public OpenAdCallback(AdWrapper wrapper) {
            this.wrapper = wrapper;
            // The flag is set whenever a callback is built, which means as soon as an ad show is
            // attempted.
            AppContext.setFlag("open_ad_opened");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdDisplayFailed");
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdDisplayed");
            AdManager.getInstance().recordImpression(wrapper);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdHidden");
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdClicked");
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onAdDismissed() {
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdLoadFailed");
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.debug("FlashAdHelper", "MAX Callback : onAdLoaded");
        }

        @Override
        public void onAdShowed() {
            AdManager.getInstance().recordImpression(wrapper);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdManager.getInstance().recordImpression(wrapper);
        }

        @Override
        public void onAdTick(MBridgeIds mBridgeIds, long l) {
        }

        @Override
        public void onDismiss(MBridgeIds mBridgeIds, int i) {
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void onShowFailed(MBridgeIds mBridgeIds, String s) {
        }

        @Override
        public void onShowSuccessed(MBridgeIds mBridgeIds) {
            AdManager.getInstance().recordImpression(wrapper);
        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
        }
    }
}
