// Stand-in for the Vungle (Liftoff) ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {
    private static volatile boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        initialized = true;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
