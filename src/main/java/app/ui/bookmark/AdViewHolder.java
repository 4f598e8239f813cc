/*
 * Holds one feed ad slot. bindAd builds a renderer holder for the ad's render type, binds the
 * wrapper to it and places its view in the ad_parent container. It remembers the ad object's hash,
 * so rebinding the same ad is skipped.
 */
package app.ui.bookmark;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;

import ads.AdInfo;
import ads.AdWrapper;

import app.sticker.feed.BaseViewHolder;

import adholder.AdHolderBase;

import adrender.AdImageBinder;

public class AdViewHolder extends BaseViewHolder {

    private ViewGroup adContainer;
    /**
     * Hash code of the last ad object that was bound successfully; it starts at 0 and changes only
     * in rememberAd.
     */
    private int adHash;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_parent);
    }

    private boolean matchesCurrentAd(AdWrapper adWrapper) {
        return adWrapper != null && adWrapper.getAdObject() != null && adWrapper.getAdObject().hashCode() == adHash;
    }

    private void rememberAd(AdWrapper adWrapper) {
        if (adWrapper != null && adWrapper.getAdObject() != null) {
            adHash = adWrapper.getAdObject().hashCode();
        }
    }

    public void bindAd(AdWrapper adWrapper) {
        if (adWrapper == null) {
            return;
        }

        if (matchesCurrentAd(adWrapper)) {
            return;
        }

        // The container is emptied before the checks below. A wrapper without AdInfo, or without a
        // matching holder, therefore leaves the slot blank, and because the hash is not updated it
        // is tried again on the next bind.
        adContainer.removeAllViews();
        AdInfo ad = adWrapper.getAdInfo();
        if (ad == null) {
            return;
        }

        AdHolderBase holderBase = AdImageBinder.createHolder(adContainer, ad.getRenderType().hashCode());
        if (holderBase == null) {
            return;
        }
        holderBase.bind(adWrapper);
        adContainer.addView(holderBase.getView());
        rememberAd(adWrapper);
    }

}
