/*
 * Fills an inflated native ad layout from a PAGNativeAd and places it in the container.
 * createItemView reads the ad's PAGNativeAdData, sets the frame's aspect ratio, binds the title,
 * description and button text, loads the icon and puts the media view in the cover layout. It then
 * registers the root view with the SDK so that clicks and impressions reach AdManager.
 * isItemOfType matches only ads wrapped in PangleAdWrapper, and bindData does nothing.
 */
package ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import app.binding.ImageTextBinder;

import app.util2.StringUtils;

import ads.AdWrapper;

import pangle.PangleAdWrapper;

import admanager.AdManager;

import java.util.ArrayList;
import java.util.List;

public class PangleNativeRender extends ImageTextBinder {

    @Override
    public boolean isItemOfType(AdWrapper data) {
        return data instanceof PangleAdWrapper
                && data.getAdObject() instanceof PAGNativeAd;
    }

    @Override
    public void bindData(AdWrapper wrapper) {
    }

    @Override
    public void createItemView(Context context, ViewGroup container, View view, AdWrapper wrapper, String from) {
        PAGNativeAd adSource = (PAGNativeAd) wrapper.getAdObject();
        PAGNativeAdData nativeAdData = adSource.getNativeAdData();

        // A frame tagged "quit" keeps its own ratio. Any other rect frame gets the fixed ratio
        // below, and a layout without this frame is left as it is.
        RectFrameLayout frameLayout = view.findViewById(R.id.rect_frame_layout);
        if (frameLayout != null) {
            if (!StringUtils.equalsObjects(frameLayout.getTag(), "quit")) {
                frameLayout.setRatio(0.5235602f);
            }
        }

        // clickViews collects the cover layout and creationViews collects the call-to-action
        // button. Both lists go to registerViewForInteraction, so each view is added only when it
        // is found in the layout.
        List<View> clickViews = new ArrayList<>();
        List<View> creationViews = new ArrayList<>();
        TextView title = view.findViewById(com.appsflyer.R.id.title);
        bindText(nativeAdData.getTitle(), title);
        TextView message = view.findViewById(com.appsflyer.R.id.message);
        bindText(nativeAdData.getDescription(), message);
        TextView btn = view.findViewById(R.id.btn_stereo);
        bindText(nativeAdData.getButtonText(), btn);
        if (btn != null) {
            creationViews.add(btn);
        }

        SimpleDraweeView icon = view.findViewById(com.appsflyer.R.id.icon);
        // The icon is loaded only when the icon view exists and the ad supplies an icon image;
        // otherwise the view is left untouched.
        if (icon != null) {
            PAGImageItem iconImage = nativeAdData.getIcon();
            if (iconImage != null) {
                bindImage(iconImage.getImageUrl(), icon, null, false);
            }
        }
        FrameLayout coverLayout = view.findViewById(R.id.cover_layout);
        if (coverLayout != null) {
            clickViews.add(coverLayout);
            // The layout is cleared first so a reused layout holds only this ad's media view
            // rather than stacking it beside an earlier one.
            coverLayout.removeAllViews();
            coverLayout.addView(nativeAdData.getMediaView());
        }

        // The listener forwards clicks and impressions to AdManager and ignores dismissal.
        adSource.registerViewForInteraction((ViewGroup) view, clickViews,
                creationViews, null, new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdManager.getInstance().notifyClicked(wrapper);
                    }

                    @Override
                    public void onAdShowed() {
                        AdManager.getInstance().recordShow(wrapper);
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                });
        // The filled view replaces any earlier content of the container.
        container.removeAllViews();
        container.addView(view);
    }


}
