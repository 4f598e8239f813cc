/*
 * Renders a banner ad object held by an ad wrapper. isItemOfType accepts only a PangleAdWrapper
 * whose ad object is a PAGBannerAd. createItemView moves the SDK's banner view into the given
 * container and centers it, and bindData releases the ad through destroy. The view and from
 * arguments are not used.
 */
package ads.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;

import ads.AdWrapper;

import app.binding.ImageTextBinder;

import pangle.PangleAdWrapper;

public class PangleBannerRender extends ImageTextBinder {
    @Override
    public boolean isItemOfType(AdWrapper data) {
        return data instanceof PangleAdWrapper
                && data.getAdObject() instanceof PAGBannerAd;
    }

    @Override
    public void createItemView(Context context, ViewGroup container, View view, AdWrapper wrapper, String from) {

        PAGBannerAd adSource = (PAGBannerAd) wrapper.getAdObject();
        View bannerView = adSource.getBannerView();
        if (bannerView == null) {
            return;
        }
        // The banner view may still sit in an earlier container, and a view with a parent cannot
        // be added elsewhere, so every child of that old parent is removed first.
        if (bannerView.getParent() != null) {
            ((ViewGroup) (bannerView.getParent())).removeAllViews();
        }
        container.removeAllViews();
        container.addView(bannerView);
        // These params are read after addView, so they are of the container's own layout type. The
        // branch taken therefore follows the container's class, and any other container type gets
        // no centering.
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        // The gravity or rule is changed in place on the params object, which alone does not
        // trigger a new layout pass.
        container.requestLayout();
    }

    @Override
    public void bindData(AdWrapper wrapper) {
        PAGBannerAd adSource = (PAGBannerAd) wrapper.getAdObject();
        adSource.destroy();
    }
}
