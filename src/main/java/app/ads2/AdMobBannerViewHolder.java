/*
 * Shows an AdMob banner inside a feed card. createView inflates the card layout, and bindAd fills
 * its content view only when the wrapper holds an AdView. bindAd first empties the banner's
 * current parent so the banner can be added again. It then sizes the banner from its AdSize,
 * centres it horizontally, and adds a badge image next to it.
 */
package app.ads2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calrolin.common.utils.IoUtils;
import com.telegramsticker.tgsticker.R;

import app.util2.ViewUtils;

import ads.AdWrapper;

import adholder.AdHolderBase;

/**
 * ad mob
 */
public class AdMobBannerViewHolder extends AdHolderBase {

  protected RelativeLayout contentView;
  /**
   * Field initializers run after the superclass constructor returns, so this lookup relies on
   * itemView having been set there.
   */
  private FrameLayout rootView = itemView.findViewById(R.id.root);

  public AdMobBannerViewHolder(ViewGroup parent, String adPlacement) {
    super(parent, adPlacement);
    contentView = itemView.findViewById(R.id.content_view);
  }

  @Override
  public void bindAd(AdWrapper adWrapper) {
    // A null wrapper, or any ad object that is not an AdView, leaves the card exactly as it was.
    if (adWrapper != null && adWrapper.getAdObject() instanceof AdView) {
      AdView adView = (AdView) adWrapper.getAdObject();
      // The ad view may already be attached to a parent
      if (adView.getParent() != null) {
        ((ViewGroup) adView.getParent()).removeAllViews();
      }
      bindRootLayout(adWrapper, rootView);

      AdSize size = adView.getAdSize();
      // The AdSize is given in dp, and the layout params need pixels, so both sides are converted
      // before use.
      int width = IoUtils.dpToPx(size.getWidth());
      int height = IoUtils.dpToPx(size.getHeight());
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      adView.setId(R.id.ad_real_view);

      ImageView badgeView = new ImageView(context);
      badgeView.setImageResource(R.drawable.ads_badge_grey);
      RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

      // A recycled holder still holds the previous banner and badge, so the content view is
      // emptied before the new ones are added.
      contentView.removeAllViews();
      int margin5 = ViewUtils.getDimensionSize(R.dimen.common_5);
      contentView.setPadding(0, margin5, 0, margin5);
      contentView.addView(adView, params);
      // The badge has no RelativeLayout rules, so it sits at the top-left corner while the banner
      // is centred.
      contentView.addView(badgeView, badgeParams);
    }
  }

  @Override
  public View createView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.ads_feed_common_banner_card, parent, false);
  }
}
