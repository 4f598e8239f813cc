/*
 * Renders one ad into a list row's ad container and skips the rebuild when the same ad object
 * arrives again. bindAd compares the incoming ad object's hash with the one remembered from the
 * last successful bind. It then clears the container, asks AdImageBinder for a renderer keyed by
 * the render type's hash, and stores the new hash only after the rendered view is attached.
 */
package app.pack.ui;

import admodel.EmptyAd;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;

import adholder.AdHolderBase;

import ads.AdInfo;
import ads.AdWrapper;

import adrender.AdImageBinder;

public class AdViewHolder extends PackViewHolder {
    private ViewGroup adParent;
    private int lastAdHash;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        this.adParent = itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper ad) {
        return ad != null && ad.getAdObject() != null && ad.getAdObject().hashCode() == this.lastAdHash;
    }

    private void rememberAd(AdWrapper ad) {
        if (ad != null && ad.getAdObject() != null) {
            this.lastAdHash = ad.getAdObject().hashCode();
        }
    }

    public void bindAd(AdWrapper ad) {
        // An EmptyAd always takes the clearing path; a null ad or a repeat of the shown ad returns
        // early and keeps the current view.
        if (!(ad instanceof EmptyAd)) {
            if (ad == null || isSameAd(ad)) {
                return;
            }
        }
        this.adParent.removeAllViews();
        // Reset before rendering, so a bind that stops at a missing AdInfo or renderer remembers
        // nothing and the same ad is redrawn next time.
        this.lastAdHash = 0;
        AdInfo adInfo = ad.getAdInfo();
        if (adInfo == null) {
            return;
        }
        AdHolderBase adImageBinder = AdImageBinder.create(this.adParent, adInfo.getRenderType().hashCode());
        if (adImageBinder == null) {
            return;
        }
        adImageBinder.bind(ad);
        this.adParent.addView(adImageBinder.getView());
        rememberAd(ad);
    }
}
