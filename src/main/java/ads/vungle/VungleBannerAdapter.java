/*
 * Shows a Vungle banner in a feed slot: isItemOfType accepts only Vungle wrappers holding a
 * BannerAd, createItemView moves the banner's view into the given parent and centres it, and
 * bindData calls finishAd on that banner.
 */
package ads.vungle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vungle.ads.BannerAd;

import ads.AdWrapper;

import app.binding.ImageTextBinder;

public class VungleBannerAdapter extends ImageTextBinder {
    public VungleBannerAdapter() {
    }

    @Override
    public boolean isItemOfType(AdWrapper item) {
            return item instanceof vunglead.VungleAdWrapper && item.getAdObject() instanceof BannerAd;
    }

    @Override
    public void createItemView(Context context, ViewGroup parent, View convertView, final AdWrapper item, String key) {
        BannerAd ad = (BannerAd) item.getAdObject();
        // The cast assumes isItemOfType already accepted the item; a null ad object returns before
        // the parent is touched.
        if (ad == null) return;

        // A view can have only one parent, so the banner is detached from any earlier container
        // before it is added here.
        if (ad.getBannerView() != null && ad.getBannerView().getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getBannerView().getParent()).removeView(ad.getBannerView());
        }
        parent.removeAllViews();

        // 先添加，再获取 LP
        parent.addView(ad.getBannerView());

        ViewGroup.LayoutParams lp = ad.getBannerView().getLayoutParams();
        // The class of the layout parameters follows the parent's type: frame and linear parents
        // get centre gravity, relative parents get a centring rule, and any other parent keeps its
        // defaults.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        }

        // The parameters are changed in place, so a layout pass is requested for the change to
        // apply.
        parent.requestLayout();
    }

    @Override
    public void bindData(AdWrapper item) {
        BannerAd ad = (BannerAd) item.getAdObject();
        ad.finishAd();
    }
}
