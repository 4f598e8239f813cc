/*
 * Ad card for a native ad handler. It takes the handler's ad view group and moves it into the
 * card's content layout, with a badge pinned to its top-start corner. It then centers the view
 * group for whichever layout params class it ends up with, and resumes the handler once the layout
 * pass has been queued.
 */
package tortaria;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.telegramsticker.tgsticker.R;

import app.util2.ViewUtils;

import ads.AdWrapper;

import adholder.AdHolderBase;

public class NativeAdCard extends AdHolderBase {

    private FrameLayout rootView;
    protected RelativeLayout contentView;

    public NativeAdCard(ViewGroup parent, String pos) {
        super(parent, pos);
        rootView = cardView.findViewById(R.id.root);
        contentView = cardView.findViewById(R.id.content_view);

    }

    @Override
    public void bindAd(AdWrapper wrapper) {
        // A wrapper holding anything other than the native handler leaves the card unchanged.
        if (wrapper != null && wrapper.getAdObject() instanceof MBNativeAdvancedHandler) {
            MBNativeAdvancedHandler bannerView = (MBNativeAdvancedHandler) wrapper.getAdObject();
            ViewGroup viewGroup = bannerView.getAdViewGroup();
            // Without an ad view there is nothing to show, so the card keeps its previous content.
            if (viewGroup == null) {
                return;
            }
            // A view can have only one parent, so the previous parent is emptied before the view
            // is added here.
            if (viewGroup.getParent() != null) {
                ((ViewGroup) viewGroup.getParent()).removeAllViews();
            }
            bindRootLayout(wrapper, rootView);

            // The id must be set before the badge's ALIGN_START and ALIGN_TOP rules refer to it.
            viewGroup.setId(R.id.ad_real_view);
            ImageView badgeImage = new ImageView(context);
            badgeImage.setImageResource(R.drawable.ads_badge_grey);
            RelativeLayout.LayoutParams publisherParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            publisherParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
            publisherParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);
            contentView.removeAllViews();
            int padding = ViewUtils.getDimensionSize(R.dimen.common_5);
            contentView.setPadding(0, padding, 0, padding);
            // Added without explicit params, so the view keeps its own params, or receives
            // defaults, converted as needed by contentView. The checks below center it for the
            // resulting class.
            contentView.addView(viewGroup);
            contentView.addView(badgeImage, publisherParams);
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

            // Only these three params classes are handled. Any other type is left uncentered.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            }
            // Requests a new layout so the changed gravity or rule takes effect.
            contentView.requestLayout();
            // onResume runs on the UI thread in a later message, after the view is attached and
            // the layout request is queued.
            contentView.post(() -> {
                bannerView.onResume();
            });

        }

    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_feed_common_banner_card, parent, false);
    }
}
