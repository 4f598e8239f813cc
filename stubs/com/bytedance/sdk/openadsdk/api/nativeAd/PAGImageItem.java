// Stand-in for the Pangle ads SDK (no Maven package serves it): only the members the app calls; the app has no Pangle loader, so nothing creates these.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGImageItem {
    private final String imageUrl;

    public PAGImageItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
