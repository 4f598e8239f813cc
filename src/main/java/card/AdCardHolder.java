package card;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adholder.AdHolderBase;
import adrender.AdImageBinder;
import ads.AdPolicy;
import ads.AdWrapper;
import app.home.card.TCardHolder;
import app.sticker.feed.CardItem;
import sm.CardListener;

/**
 * A feed card that shows an ad, drawn by the binder of the ad's render type (the view type); banners take the
 * whole row.
 */
public class AdCardHolder extends TCardHolder {
    private final int viewType;
    private View adView;

    private AdCardHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public static AdCardHolder create(ViewGroup itemView, int viewType) {
        AdCardHolder holder = new AdCardHolder(itemView, viewType);
        holder.setFullSpan(AdPolicy.isFullSpanType(viewType));
        return holder;
    }

    /**
     * Ads come through bindAd; the card itself shows nothing else.
     */
    @Override
    public void bind(CardItem card, CardListener listener) {
        onlineContent.setVisibility(View.GONE);
        presetContent.setVisibility(View.GONE);
    }

    public void bindAd(AdWrapper ad) {
        if (ad == null) {
            return;
        }
        AdHolderBase binder = AdImageBinder.create((ViewGroup) itemView, viewType);
        if (binder == null) {
            return;
        }
        binder.bind(ad);
        ViewGroup root = (ViewGroup) itemView;
        if (adView != null) {
            root.removeView(adView);
        }
        onlineContent.setVisibility(View.GONE);
        presetContent.setVisibility(View.GONE);
        adView = binder.getView();
        root.addView(adView);
    }
}
