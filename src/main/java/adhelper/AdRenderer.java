/*
 * Shows or releases a loaded ad by handing it to the first binder in a fixed list whose
 * isItemOfType accepts it: createItemView shows the ad and bindData releases it. The list holds
 * AdMob, Pangle and Vungle banner, full-screen and native binders. Every public method ends in
 * render or release; the overloads without views pass null for the container and item view.
 */
package adhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.AdWrapper;
import ads.render.PangleBannerRender;
import ads.render.PangleInterstitialRender;
import ads.render.PangleNativeRender;
import ads.render.PangleRewardRender;
import ads.vungle.VungleBannerAdapter;
import ads.vungle.VungleInterstitialAdapter;
import ads.vungle.VungleRewardedAdapter;
import app.ads.render.AdmobBannerAdRender;
import app.ads.render.AdmobInterstitialAdRender;
import app.ads.render.AdmobRewardedAdRender;
import app.ads.render.AdmobRewardedInterstitialAdRender;
import app.ads.render.AdmobUnifiedAdRender;
import app.binding.ImageTextBinder;
import logging.Logger;

/**
 * Shows a loaded ad through the binder of its kind: a banner or native ad into container (native
 * ads fill itemView first), a full-screen ad over the activity. release destroys the ad.
 */
public class AdRenderer {
    private static final String TAG = "AD.AdRenderer";
    /**
     * Order matters: binderFor returns the first binder that accepts the ad, so if two accept the
     * same ad, the one earlier here is used.
     */
    private static final ImageTextBinder[] BINDERS = {
            new AdmobBannerAdRender(), new AdmobInterstitialAdRender(), new AdmobRewardedAdRender(),
            new AdmobRewardedInterstitialAdRender(), new AdmobUnifiedAdRender(),
            new PangleBannerRender(), new PangleInterstitialRender(), new PangleNativeRender(),
            new PangleRewardRender(), new VungleBannerAdapter(), new VungleInterstitialAdapter(),
            new VungleRewardedAdapter()};

    private static ImageTextBinder binderFor(AdWrapper wrapper) {
        // A null wrapper, or one with no ad object yet, gets no binder, so render returns false
        // and release does nothing.
        if (wrapper == null || wrapper.getAdObject() == null) {
            return null;
        }
        for (ImageTextBinder binder : BINDERS) {
            if (binder.isItemOfType(wrapper)) {
                return binder;
            }
        }
        return null;
    }

    /**
     * False when no binder knows the ad.
     */
    public static boolean render(Context context, ViewGroup container, View itemView, AdWrapper wrapper, String location) {
        ImageTextBinder binder = binderFor(wrapper);
        if (binder == null) {
            // Logs the wrapper's ad object, or null when the wrapper itself is null.
            Logger.warn(TAG, "no render for " + (wrapper == null ? null : wrapper.getAdObject()));
            return false;
        }
        binder.createItemView(context, container, itemView, wrapper, location);
        return true;
    }

    public static boolean renderAd(Context context, ViewGroup container, View itemView, AdWrapper wrapper, String location) {
        return render(context, container, itemView, wrapper, location);
    }

    public static boolean render(Context context, AdWrapper wrapper, String location) {
        // Full-screen ads go through here with no container and no item view.
        return render(context, null, null, wrapper, location);
    }

    public static boolean show(Context context, AdWrapper wrapper, String location) {
        return render(context, null, null, wrapper, location);
    }

    public static boolean showFullscreen(Context context, AdWrapper wrapper, String location) {
        return show(context, wrapper, location);
    }

    public static void release(AdWrapper wrapper) {
        ImageTextBinder binder = binderFor(wrapper);
        // An ad no binder accepts is skipped quietly here, whereas render logs it.
        if (binder != null) {
            binder.bindData(wrapper);
        }
    }

    public static void destroy(AdWrapper wrapper) {
        release(wrapper);
    }
}
