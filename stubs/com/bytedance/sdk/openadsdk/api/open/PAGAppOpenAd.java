// Stand-in for the Pangle ads SDK (no Maven package serves it): only the members the app calls; the app has no Pangle loader, so nothing creates these.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

public abstract class PAGAppOpenAd {
    public abstract void setAdInteractionListener(PAGAppOpenAdInteractionListener listener);

    public abstract void show(Activity activity);
}
