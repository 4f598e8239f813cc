/*
 * Picks the native card layout from the NativeStyle that AdIconResolver resolves for the
 * placement, and restyles the card for SMART_ICON ads. ICON uses the icon card. LARGE_ICON and
 * SMART_ICON each choose between two cards by useAlternateLayout, and every other style falls back
 * to the large icon card. For SMART_ICON only, bindNativeAd adjusts backgrounds after the base
 * bind, and bindOverlay blanks the card when there is no ad.
 */
package app.ads2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.telegramsticker.tgsticker.R;

import ads.AdWrapper;
import ads.NativeStyle;

import adrender.AdIconResolver;

public class AdMobSmartIconViewHolder extends AdMobNativeViewHolder {

    public AdMobSmartIconViewHolder(ViewGroup parent, String adPlacement) {
        super(parent, adPlacement);
    }

    /**
     * The style is resolved on every call, not cached.
     */
    private boolean isSmartIconAd() {
        return AdIconResolver.resolveStyle(adPlacement) == NativeStyle.SMART_ICON;
    }

    /**
     * Turns the native card into a blank placeholder: the text views get the common background and
     * empty text, and the cover_layout frame loses its children, including any MediaView, and gets
     * the same background.
     */
    private void clearTextViews(NativeAdView adView) {
        TextView titleView = adView.findViewById(com.appsflyer.R.id.title);
        if (titleView != null) {
            titleView.setBackgroundResource(R.color.ads_common_bg);
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setText("");
        }

        TextView messageView = adView.findViewById(com.appsflyer.R.id.message);
        if (messageView != null) {
            messageView.setBackgroundResource(R.color.ads_common_bg);
            messageView.setText("");
        }

        TextView btn = adView.findViewById(R.id.btn_stereo);
        if (btn != null) {
            btn.setBackgroundResource(R.color.ads_common_bg);
            btn.setText("");
        }

        FrameLayout icon_layout = adView.findViewById(R.id.cover_layout);
        if (icon_layout != null) {
            icon_layout.removeAllViews();
            icon_layout.setBackgroundResource(R.color.ads_common_bg);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Each comparison below calls resolveStyle again, so one lookup can resolve the style up
        // to three times.
        if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.ICON) {
            return R.layout.ads_feed_admob_unified_icon_card;
        } else {
            if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.LARGE_ICON) {
                return useAlternateLayout ? R.layout.ads_feed_admob_unified_large_icon_card1 : R.layout.ads_feed_admob_unified_large_icon_card;
            } else if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.SMART_ICON) {
                return useAlternateLayout ? R.layout.ads_feed_admob_unified_smart_icon_card1 : R.layout.ads_feed_admob_unified_smart_icon_card;
            }
        }

        return R.layout.ads_feed_admob_unified_large_icon_card;
    }

    @Override
    protected void bindNativeAd(AdWrapper adWrapper, NativeAdView adView) {
        // The base bind runs first, so the changes below override what it set. Styles other than
        // SMART_ICON keep the base look.
        super.bindNativeAd(adWrapper, adView);
        if (!isSmartIconAd()) {
            return;
        }

        if (adView.findViewById(R.id.coverimage) != null) {
            adView.findViewById(R.id.coverimage).setVisibility(View.GONE);
        }

        TextView messageView = adView.findViewById(com.appsflyer.R.id.message);
        if (messageView != null) {
            messageView.setBackground(null);
        }

        TextView btn = adView.findViewById(R.id.btn_stereo);
        if (btn != null) {
            btn.setBackgroundResource(R.drawable.ads_feed_stero_button_bg);
        }

        FrameLayout icon_layout = adView.findViewById(R.id.cover_layout);
        if (icon_layout != null) {
            icon_layout.setBackground(null);
        }
    }

    @Override
    protected void bindOverlay(NativeAdView adView, FrameLayout overlayView) {
        if (!isSmartIconAd()) {
            return;
        }

        clearTextViews(adView);
        customAdView.setVisibility(View.GONE);
    }

}
