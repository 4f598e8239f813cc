/*
 * Renders AdMob native ads in a feed card using two layouts built once in the constructor and
 * placed in the same container: a NativeAdView for NativeAd objects and a plain FrameLayout for
 * NativeCustomFormatAd objects. bindAd shows whichever layout matches the ad and hides the other.
 * Subclasses can change either layout through getLayoutResId or getCustomLayoutResId, and can hook
 * into binding through bindOverlay and bindNativeAd. If binding throws, the card's height drops to
 * zero, and the next bind that has an ad object restores the saved height.
 */
package app.ads2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads.AdWrapper;

import adholder.AdHolderBase;

import app.ads.widget.AdIconView;

import logging.Logger;

import adrender.AdImageBinder;

public class AdMobNativeViewHolder extends AdHolderBase {

    protected FrameLayout adContainer;

    protected FrameLayout customAdView;

    private FrameLayout rootLayout;

    private NativeAdView nativeAdView;

    /**
     * True while itemView's height is forced to 0 after a failed bind. It keeps repeated failures
     * from overwriting the saved height with 0.
     */
    private boolean collapsed;

    /**
     * Height that itemView had before the first failure, put back by restoreAfterCollapse.
     */
    private int heightBeforeCollapse;

    public AdMobNativeViewHolder(ViewGroup parent, String adPlacement) {
        super(parent, adPlacement);
        // Any failure here is only logged, so fields assigned after the failing step stay null,
        // and later binds fail into bindAd's catch block.
        try {
            this.rootLayout = itemView.findViewById(R.id.root);

            adContainer = itemView.findViewById(R.id.ad_content);

            // getLayoutResId is overridable and runs during construction, so an override can use
            // only state set by AdHolderBase's constructor, not its own fields. The inflated root
            // must be a NativeAdView, or this cast throws.
            nativeAdView = (NativeAdView) LayoutInflater.from(
                itemView.getContext()).inflate(getLayoutResId(), null);

            RectFrameLayout layout = nativeAdView.findViewById(R.id.rect_frame_layout);
            if (layout != null) {
                layout.setRatio(0.5235602094240838f);
            }

            // Both ad layouts live in the same container at once. Only their visibility, set in
            // bindAd, decides which one is seen.
            adContainer.addView(nativeAdView);

            customAdView = (FrameLayout) LayoutInflater.from((itemView.getContext()))
                .inflate(getCustomLayoutResId(), null);

            RectFrameLayout customLayout =
                customAdView.findViewById(R.id.rect_frame_layout);
            if (customLayout != null) {
                customLayout.setRatio(0.5235602094240838f);
            }

            adContainer.addView(customAdView);
            SimpleDraweeView coverImage = itemView.findViewById(R.id.coverimage);
            if (coverImage != null) {
                // This finds the first view with this id anywhere in the item hierarchy, which now
                // includes both inflated ad layouts.
                coverImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logException("AD.Feed.AdMobImplViewHolder", e);
        }
    }

    /**
     * Example: with a height of 300 px, the first failure saves 300 and sets the height to 0. A
     * second failure keeps 300 saved, and restoreAfterCollapse later sets the height back to 300.
     */
    private void collapseOnError(Exception e, AdWrapper adWrapper) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (!collapsed) {
            heightBeforeCollapse = params.height;
            collapsed = true;
        }
        params.height = 0;
        itemView.setLayoutParams(params);
    }

    private void restoreAfterCollapse() {
        if (collapsed) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = heightBeforeCollapse;
            itemView.setLayoutParams(params);
            collapsed = false;
        }
    }

    @Override
    public void bindAd(AdWrapper adWrapper) {
        try {
            // With no ad object, only the bindOverlay hook runs. The collapse state and the
            // visibility of both layouts stay untouched.
            if (adWrapper == null || adWrapper.getAdObject() == null) {
                bindOverlay(nativeAdView, adContainer);
                return;
            }

            // Restoring comes before binding, so a card hidden by an earlier failure appears again
            // once an ad binds.
            restoreAfterCollapse();
            bindRootLayout(adWrapper, rootLayout);
            bindContentLayout(adWrapper, adContainer);

            // Any other ad type still gets the root and content layout binding, but neither
            // layout's visibility changes.
            if (adWrapper.getAdObject() instanceof NativeAd) {
                bindNativeAd(adWrapper, nativeAdView);

                nativeAdView.setVisibility(View.VISIBLE);
                customAdView.setVisibility(View.GONE);
            } else if (adWrapper.getAdObject() instanceof NativeCustomFormatAd) {

                bindCustomFormatAd((NativeCustomFormatAd) adWrapper.getAdObject(), customAdView);
                nativeAdView.setVisibility(View.GONE);
                customAdView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            // This catches errors from every step above, such as a layout missing an expected view
            // or a custom ad without an "Image" asset.
            collapseOnError(e, adWrapper);
            Logger.e("AD.Feed.AdMobImplViewHolder", "bindAd", e);
        }
    }

    @Override
    public View createView(ViewGroup parent) {

        return LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ads_feed_admob_card, parent, false);
    }

    protected int getCustomLayoutResId() {
        return R.layout.ads_feed_admob_custom_card;
    }

    protected int getLayoutResId() {
        return R.layout.ads_feed_admob_unified_card;
    }

    /**
     * Only the custom ad's "Image" asset is shown, as the cover; the title, message, icon, button
     * and bottom bar are hidden. The headline, message, icon and button views, the bottom bar and
     * the "Image" asset are used without null checks, so a missing one throws into bindAd's catch
     * block and collapses the card.
     */
    protected void bindCustomFormatAd(NativeCustomFormatAd nativeCustomFormatAd,
                                      FrameLayout customLayoutView) {
        TextView headlineView = customLayoutView.findViewById(com.appsflyer.R.id.title);
        TextView bodyView = customLayoutView.findViewById(com.appsflyer.R.id.message);
        TextView btn = customLayoutView.findViewById(R.id.btn_stereo);

        AdIconView iconView = customLayoutView.findViewById(com.appsflyer.R.id.icon);
        FrameLayout icon_layout = customLayoutView.findViewById(R.id.icon_layout);
        SimpleDraweeView coverview = customLayoutView.findViewById(R.id.coverimage);
        coverview.setVisibility(View.VISIBLE);
        FrameLayout cover_layout = customLayoutView.findViewById(R.id.cover_layout);
        if (cover_layout != null) {
            cover_layout.setVisibility(View.GONE);
        }
        headlineView.setVisibility(View.GONE);
        bodyView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        if (icon_layout != null) {
            icon_layout.setVisibility(View.GONE);
        }
        btn.setVisibility(View.GONE);
        customLayoutView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        AdImageBinder.loadImage(coverview, nativeCustomFormatAd.getImage("Image").getUri().toString());
        // An impression is recorded on every call, so each bind of this ad reports one.
        nativeCustomFormatAd.recordImpression();
        coverview.setOnClickListener(v -> onCoverClick(nativeCustomFormatAd, v));
    }

    private static void onCoverClick(NativeCustomFormatAd nativeAd, View view) {
        // Perform the click, passing the name of the asset that was clicked
        nativeAd.performClick("Image");
    }

    /**
     * Hook that bindAd calls when it has no ad object; it does nothing here.
     */
    protected void bindOverlay(NativeAdView nativeAdView, FrameLayout customLayoutView) {}

    /**
     * Registers the headline, body, call-to-action and icon views with the NativeAdView, and fills
     * the text views through AdImageBinder. It shows the icon only when one is usable. It then
     * replaces the cover layout's children with a fresh MediaView. setNativeAd runs last, after
     * every asset view has been registered.
     */
    protected void bindNativeAd(AdWrapper adWrapper, NativeAdView nativeAdView) {
        NativeAd nativeAd = (NativeAd) adWrapper.getAdObject();

        TextView headlineView = nativeAdView.findViewById(com.appsflyer.R.id.title);
        nativeAdView.setHeadlineView(headlineView);

        TextView bodyView = nativeAdView.findViewById(com.appsflyer.R.id.message);
        nativeAdView.setBodyView(bodyView);

        TextView btn = nativeAdView.findViewById(R.id.btn_stereo);
        nativeAdView.setCallToActionView(btn);

        SimpleDraweeView iconView = nativeAdView.findViewById(com.appsflyer.R.id.icon);
        if (iconView != null) {
            nativeAdView.setIconView(iconView);
        }

        AdImageBinder.bindText(nativeAd.getHeadline(), headlineView);
        AdImageBinder.bindText(nativeAd.getBody(), bodyView);
        AdImageBinder.bindText(nativeAd.getCallToAction(), btn);

        FrameLayout icon_layout = nativeAdView.findViewById(R.id.icon_layout);
        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon or empty URI hides both the icon and its layout. Otherwise the layout is
        // shown, but the icon view is loaded and shown only for an http or https URI. A
        // non-network URI leaves the icon view with the visibility it had before.
        if (icon == null || icon.getUri() == null || TextUtils.isEmpty(icon.getUri().toString())) {
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            if (icon_layout != null) {
                icon_layout.setVisibility(View.GONE);
            }
        } else {
            if (icon_layout != null) {
                icon_layout.setVisibility(View.VISIBLE);
            }

            if (iconView != null && URLUtil.isNetworkUrl(icon.getUri().toString())) {
                iconView.setVisibility(View.VISIBLE);
                AdImageBinder.loadIcon(iconView, icon.getUri().toString());
            }
        }

        SimpleDraweeView coverview = nativeAdView.findViewById(R.id.coverimage);
        if (coverview != null) {
            coverview.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams coverParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        // Set the media view.
        FrameLayout cover_layout = nativeAdView.findViewById(R.id.cover_layout);
        if (cover_layout != null) {
            cover_layout.setVisibility(View.VISIBLE);
            bindCoverLayout(adWrapper, cover_layout);
            MediaView mediaView = new MediaView(nativeAdView.getContext());
            // Removing the old children keeps a recycled holder from stacking one MediaView per
            // bind.
            cover_layout.removeAllViews();
            cover_layout.addView(mediaView, coverParams);
            nativeAdView.setMediaView(mediaView);
        }

        // The bottom bar is hidden only when the icon view exists and all four views are GONE
        // after the bindText calls and the icon handling above.
        if (headlineView.getVisibility() == View.GONE && bodyView.getVisibility() == View.GONE
            && iconView != null && iconView.getVisibility() == View.GONE
            && btn.getVisibility() == View.GONE) {
            nativeAdView.findViewById(R.id.feed_ad_bottom).setVisibility(View.GONE);
        }

        nativeAdView.setNativeAd(nativeAd);
    }
}
