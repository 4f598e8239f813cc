/*
 * Renders a native ad into a caller-supplied item layout and releases the ad on teardown.
 * createItemView wraps the item view in a new NativeAdView placed first in the container and
 * registers whichever asset views the layout contains. It then fills those views with text and
 * images, adds a MediaView when a cover layout exists, and finally hands the NativeAd to the
 * NativeAdView. Each asset lookup is null-checked before use, so a layout can leave out those ids.
 * bindData destroys the NativeAd, and isItemOfType selects AppAdItem wrappers that hold one.
 */
package app.ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import app.util2.StringUtils;

import java.util.List;

import ads.AdWrapper;
import app.ads.item.AppAdItem;
import app.ads.widget.AdIconView;
import app.binding.ImageTextBinder;
import logging.Logger;

public class AdmobUnifiedAdRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.AdmobUnifiedAdRender";

    /**
     * Only context, url and itemView are used: the image goes to the coverimage_bg view when the
     * layout has one and that view is a SimpleDraweeView.
     */
    private void loadBackgroundCover(Context context, String url, String location, View nativeAdContainer, View itemView) {

        View pic = itemView.findViewById(R.id.coverimage_bg);
        if (pic instanceof SimpleDraweeView) {
            loadImagePlain(context, url, (SimpleDraweeView) pic);
        }
    }

    @Override
    public void bindData(AdWrapper adWrapper) {
        // Teardown path: logs, then destroys the NativeAd held by the wrapper.
        Logger.log(TAG, "destroy [" + adWrapper.getPid() + "]");
        NativeAd nativeAd = (NativeAd) adWrapper.getAdObject();
        nativeAd.destroy();
    }

    @Override
    public void createItemView(Context activityContext, ViewGroup nativeAdContainer, View itemView, AdWrapper adWrapper, String location) {
        NativeAd nativeAd = (NativeAd) adWrapper.getAdObject();

        RectFrameLayout frameLayout = itemView.findViewById(R.id.rect_frame_layout);
        if (frameLayout != null) {
            // Applies a fixed ratio when the layout has a rect_frame_layout; the preview branch
            // below may set a different ratio on the cover layout.
            frameLayout.setRatio(0.5235602f);
        }

        final SimpleDraweeView coverImage = itemView.findViewById(R.id.coverimage);
        if (coverImage != null) {
            // The plain cover image is hidden here; it is still loaded with the first image
            // further down, but it stays GONE.
            coverImage.setVisibility(View.GONE);
        }


        NativeAdView adView = new NativeAdView(activityContext);
        adView.setId(R.id.ad_real_view);

        // Added without params, so the container supplies its default layout params; their height
        // is read back and reused for itemView, which therefore follows the container's default
        // height mode.
        nativeAdContainer.addView(adView, 0);
        int height = adView.getLayoutParams().height;

        adView.addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));


        // Register the view used for each individual asset.
        TextView headLineView = adView.findViewById(com.appsflyer.R.id.title);
        // Lookups go through adView, which now contains itemView, so ids in the item layout are
        // found; each asset is registered only if its view exists.
        if (headLineView != null) {
            adView.setHeadlineView(headLineView);
        }

        TextView bodyView = adView.findViewById(com.appsflyer.R.id.message);
        if (bodyView != null) {
            adView.setBodyView(bodyView);
        }

        SimpleDraweeView iconImageView = adView.findViewById(com.appsflyer.R.id.icon);
        if (iconImageView != null) {
            adView.setIconView(iconImageView);
        }

        TextView btnView = adView.findViewById(R.id.btn_stereo);
        if (btnView != null) {
            adView.setCallToActionView(btnView);
        }

        // The advertiser view is filled with text below but is never registered with the
        // NativeAdView.
        TextView advertiser = adView.findViewById(R.id.advertiser);
        View iconParent = adView.findViewById(R.id.icon_layout);
        // The icon container is made visible up front; only the no-icon branch below hides it
        // again.
        if (iconParent != null) {
            iconParent.setVisibility(View.VISIBLE);
        }

        // Bind to views
        bindText(nativeAd.getHeadline(), headLineView);
        bindText(nativeAd.getBody(), bodyView);
        bindText(nativeAd.getCallToAction(), btnView);
        bindText(nativeAd.getAdvertiser(), advertiser);


        // When an icon URI exists, an AdIconView gets true and any other icon view gets false in
        // bindImage. A non-network URI binds nothing yet leaves the icon visible. The icon and its
        // container are hidden only when the ad has no icon or no icon URI.
        if (nativeAd.getIcon() != null
                && nativeAd.getIcon().getUri() != null && iconImageView instanceof AdIconView) {

            String url = nativeAd.getIcon().getUri().toString();

            if (URLUtil.isNetworkUrl(url)) {
                bindImage(url, iconImageView, iconParent, true);
            }

        } else if (nativeAd.getIcon() != null
                && nativeAd.getIcon().getUri() != null && iconImageView != null) {
            String url = nativeAd.getIcon().getUri().toString();
            if (URLUtil.isNetworkUrl(url)) {
                bindImage(url, iconImageView, iconParent, false);
            }
        } else if (iconImageView != null) {
            iconImageView.setVisibility(View.GONE);
            if (iconParent != null) {
                iconParent.setVisibility(View.GONE);
            }
        }


        // binding MediaView
        FrameLayout coverLayout = itemView.findViewById(R.id.cover_layout);
        // The MediaView and the preview sizing are set up only when the layout has a cover_layout.
        if (coverLayout != null) {
            //preview item
            if (StringUtils.isEqual(coverLayout.getTag(), "preview")) {
                // Preview layouts size the cover from the media aspect ratio. For 2.0 the ratio
                // becomes 1/2.0 = 0.5 and the cover parent gets 20dp of top padding. For 0.8 the
                // inverse, 1.25, is capped at 1. At exactly 1 the ratio is 1 and no padding is
                // added.
                if (coverLayout instanceof RectFrameLayout
                        && nativeAd.getMediaContent() != null
                        && nativeAd.getMediaContent().getAspectRatio() > 0) {

                    Logger.log(TAG, "native ad radio:" + nativeAd.getMediaContent().getAspectRatio());

                    RectFrameLayout rectFrameLayout = (RectFrameLayout) coverLayout;
                    float ratio = 1 / nativeAd.getMediaContent().getAspectRatio();
                    if (nativeAd.getMediaContent().getAspectRatio() < 1) {
                        ratio = 1;
                    }
                    rectFrameLayout.setRatio(ratio);
                    FrameLayout parent = itemView.findViewById(R.id.cover_parent_layout);
                    if (nativeAd.getMediaContent().getAspectRatio() > 1) {
                        parent.setPadding(0, IoUtils.dpToPx(20), 0, 0);
                    }
                }
            }


            // A new MediaView is added to coverLayout on every call and registered with the
            // NativeAdView as its media asset.
            MediaView mediaView = new MediaView(activityContext);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            coverLayout.addView(mediaView);

            adView.setMediaView(mediaView);
        }

        final List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used; it is loaded into both the hidden cover image and the
        // background cover.
        if (images != null && images.size() > 0 && images.get(0).getUri() != null) {
            String url = nativeAd.getImages().get(0).getUri().toString();
            loadImagePlain(activityContext, url, coverImage);
            loadBackgroundCover(activityContext, url, location, nativeAdContainer, itemView);
        }


        // The header image gets the icon drawable directly rather than through bindImage; a null
        // icon leaves it unchanged.
        SimpleDraweeView headerImage = adView.findViewById(R.id.header_image);
        if (headerImage != null) {

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                headerImage.setImageDrawable(icon.getDrawable());
            }
        }


        // This method tells the Google Mobile Ads SDK that you have finish populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Matches only AppAdItem wrappers whose ad object is a NativeAd.
     */
    @Override
    public boolean isItemOfType(AdWrapper adWrapper) {
        return adWrapper instanceof AppAdItem
                && adWrapper.getAdObject() instanceof NativeAd;
    }
}
