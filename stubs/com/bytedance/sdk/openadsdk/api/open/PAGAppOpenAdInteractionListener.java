// Stand-in for the Pangle ads SDK (no Maven package serves it): only the members the app calls; the app has no Pangle loader, so nothing creates these.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
