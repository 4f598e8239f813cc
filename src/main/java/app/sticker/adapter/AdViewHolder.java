/*
 * Renders one ad inside a list row's ad_parent container. bindAd clears the container and gets a
 * holder from AdImageBinder, keyed by the hash code of the ad's render type. It binds the ad, adds
 * the holder's view, then stores the ad object's hash, so binding that same object again does
 * nothing.
 */
package app.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telegramsticker.tgsticker.R;

import ads.AdInfo;
import ads.AdWrapper;

import adholder.AdHolderBase;

import adrender.AdImageBinder;

public class AdViewHolder extends BaseViewHolder {

    private ViewGroup adContainer;
    /**
     * Hash of the last ad object shown; it stays 0 until a bind completes.
     */
    private int adHash;

    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_parent);
    }

    private boolean isSameAd(AdWrapper newAd) {
        return newAd != null && newAd.getAdObject() != null && newAd.getAdObject().hashCode() == adHash;
    }

    private void rememberAd(AdWrapper adWrapper) {
        if (adWrapper != null && adWrapper.getAdObject() != null) {
            adHash = adWrapper.getAdObject().hashCode();
        }
    }

    public void bindAd(AdWrapper adWrapper) {
        if (adWrapper != null && !isSameAd(adWrapper)) {
            adContainer.removeAllViews();
            AdInfo adInfo = adWrapper.getAdInfo();
            // Returning here leaves the container empty and adHash unchanged, so a later bind
            // tries again.
            if (adInfo == null) {
                return;
            }
            AdHolderBase holder = AdImageBinder.createHolder(adContainer, adInfo.getRenderType().hashCode());
            if (holder == null) {
                return;
            }
            holder.bind(adWrapper);
            adContainer.addView(holder.getView());
            rememberAd(adWrapper);
        }
    }
}
