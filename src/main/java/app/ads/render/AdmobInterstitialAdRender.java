/*
 * Shows a full-screen interstitial ad on an Activity. createItemView posts a UiTask through
 * ThreadUtils, and that task calls show only if the context is an Activity that ViewUtils does not
 * report as invalid; the container and item views are ignored. bindData only logs, and
 * isItemOfType selects AppAdItem wrappers that hold an InterstitialAd.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.util2.ViewUtils;

import ads.AdWrapper;
import app.ads.item.AppAdItem;
import app.binding.ImageTextBinder;
import logging.Logger;
import task.UiTask;
import app.util2.ThreadUtils;

public class AdmobInterstitialAdRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.AdmobInterstitialAdRender";

    @Override
    public void bindData(AdWrapper adWrapper) {
        Logger.log(TAG, "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void createItemView(final Context activityContext, ViewGroup parentView, View itemView, AdWrapper adWrapper, final String location) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                // The check runs when the posted task runs, not when createItemView is called, so
                // an Activity that becomes invalid in between is skipped and the ad is not shown.
                if (activityContext instanceof Activity && !ViewUtils.isContextInvalid(activityContext)) {
                    ((InterstitialAd)adWrapper.getAdObject()).show((Activity) activityContext);
                }
            }
        }, 0, 0);
    }

    @Override
    public boolean isItemOfType(AdWrapper adWrapper) {
        return adWrapper instanceof AppAdItem
                && adWrapper.getAdObject() instanceof InterstitialAd;
    }
}
