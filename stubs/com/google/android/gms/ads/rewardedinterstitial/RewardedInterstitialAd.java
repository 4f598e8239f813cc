// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedInterstitialAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showPlaceholder(activity, () -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
    }
}
