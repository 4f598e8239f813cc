/*
 * Plays a Vungle interstitial when the feed asks for its item view. isItemOfType matches Vungle
 * wrappers holding an InterstitialAd, and createItemView posts a UiTask that plays the ad instead
 * of building a view, so bindData has nothing to do.
 */
package ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ThreadUtils;
import com.vungle.ads.InterstitialAd;

import ads.AdWrapper;
import admanager.AdManager;

import app.binding.ImageTextBinder;
import task.UiTask;
import app.util2.ViewUtils;

public class VungleInterstitialAdapter extends ImageTextBinder {

    @Override
    public boolean isItemOfType(AdWrapper item) {
        return item instanceof vunglead.VungleAdWrapper && item.getAdObject() instanceof InterstitialAd;
    }

    @Override
    public void createItemView(final Context context, final ViewGroup parent, View convertView, final AdWrapper adWrapper, String key) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                // Playing needs a live Activity context; when the context is missing or invalid,
                // nothing plays and no failure is reported.
                if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
                    InterstitialAd ad = (InterstitialAd) adWrapper.getAdObject();
                    if (ad.canPlayAd()) {
                        ad.play(context);
                    } else {
                        // An ad that is not ready is reported to AdManager as a show failure.
                        AdManager.getInstance().onShowFailed(adWrapper);
                    }
                }
            }
        }, 0, 0);
    }

    @Override
    public void bindData(AdWrapper item) {
    }
}
