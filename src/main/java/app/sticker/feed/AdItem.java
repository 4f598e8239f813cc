/*
 * Ad entry in the feed. It holds optional ad metadata in a wrapper and a loading flag stored under
 * the ad_loading extra. setAdLoading raises the flag, and consumeAdReady clears it and reports
 * whether a wrapper has been attached.
 */
package app.sticker.feed;

import ads.AdInfo;
import ads.AdWrapper;
import app.util2.StringUtils;
import feed.item.FeedItem;

public class AdItem extends FeedItem<AdInfo> {

    private AdWrapper adInfo;

    public boolean consumeAdReady() {
        putExtra("ad_loading",false);
        return adInfo != null;
    }

    public AdItem(AdInfo value) {
        super(value);
    }

    @Override
    public int getItemType() {
        // Items with equal render type strings hash alike, so they share one view type.
        return value.getRenderType().hashCode();
    }

    public AdWrapper getAdInfo() {
        return adInfo;
    }

    public AdWrapper getAdWrapper() {
        return adInfo;
    }

    public boolean isAdLoading() {
        return getBooleanExtra("ad_loading",false);
    }

    public void setAdLoading() {
        putExtra("ad_loading", true);
    }

    public boolean isNativeSiEnabled() {
        return StringUtils.containsAny(value.getRenderType(),"N_SI");
    }

    public void setAdInfo(AdWrapper adInfo) {
        this.adInfo = adInfo;
    }
}
