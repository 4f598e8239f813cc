/*
 * Shows an interstitial ad full screen. isItemOfType accepts a PangleAdWrapper holding a
 * PAGInterstitialAd, and createItemView posts a UI task that calls show on the ad, using the
 * context as its Activity. Nothing is added to the container or view, and bindData does no work.
 */
package ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;

import app.util2.ThreadUtils;

import app.binding.ImageTextBinder;

import app.util2.ViewUtils;

import ads.AdWrapper;

import task.UiTask;

import pangle.PangleAdWrapper;

public class PangleInterstitialRender extends ImageTextBinder {
    @Override
    public boolean isItemOfType(AdWrapper data) {
        return data instanceof PangleAdWrapper
                && data.getAdObject() instanceof PAGInterstitialAd;
    }

    @Override
    public void bindData(AdWrapper wrapper) {
    }

    @Override
    public void createItemView(Context context, ViewGroup container, View view, AdWrapper wrapper, String from) {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void run() {
                // Showing is skipped when the context is not an Activity or ViewUtils reports it
                // invalid, since show needs an Activity. The ad then stays unshown with no notice.
                if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
                    PAGInterstitialAd ad = (PAGInterstitialAd) wrapper.getAdObject();
                    ad.show((Activity) context);
                }
            }
        }, 0, 0);
    }
}
