/*
 * Ad card that shows a banner ad view, centered at its configured size, together with a badge
 * image in the card's content layout. The constructor looks up the root and content views in
 * cardView. bindAd detaches the banner from any earlier parent, lets bindRootLayout set up the
 * root, and rebuilds the content area from scratch on each bind.
 */
package tortaria;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.common.utils.IoUtils;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.telegramsticker.tgsticker.R;

import app.util2.ViewUtils;

import ads.AdWrapper;

import adholder.AdHolderBase;

import mintegral.AdConfig;

public class MBannerAdCard extends AdHolderBase {

    private FrameLayout rootView;
    protected RelativeLayout contentView;

    public MBannerAdCard(ViewGroup parent, String pos) {
        super(parent, pos);
        rootView = cardView.findViewById(R.id.root);
        contentView = cardView.findViewById(R.id.content_view);

    }

    @Override
    public void bindAd(AdWrapper wrapper) {
        // A wrapper holding anything other than a banner view leaves the card unchanged.
        if (wrapper != null && wrapper.getAdObject() instanceof MBBannerView) {
            MBBannerView bannerView = (MBBannerView) wrapper.getAdObject();
            // A view can have only one parent, and the banner may still sit in a card bound
            // earlier, so its old parent is emptied first. Otherwise addView would throw.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeAllViews();
            }
            bindRootLayout(wrapper, rootView);
            // Width and height come in dp from the ad config and are converted to pixels for the
            // layout params.
            BannerSize size = ((AdConfig) wrapper.getAdInfo()).getMBannerSize();
            int w = IoUtils.dpToPx(size.getWidth());
            int h = IoUtils.dpToPx(size.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The badge params set no rules, so the badge lands at the content's top-start corner,
            // over the banner.
            bannerView.setId(R.id.ad_real_view);
            ImageView badgeImage = new ImageView(context);
            badgeImage.setImageResource(R.drawable.ads_badge_grey);
            RelativeLayout.LayoutParams publisherParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clears whatever an earlier bind added before the new banner and badge go in.
            contentView.removeAllViews();
            // Equal top and bottom padding of the common_5 dimension. The sides get none.
            int padding = ViewUtils.getDimensionSize(R.dimen.common_5);
            contentView.setPadding(0, padding, 0, padding);
            contentView.addView(bannerView, params);
            contentView.addView(badgeImage, publisherParams);
        }

    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
