// Stand-in for the Mintegral ads SDK (no Maven package serves it): only the members the app calls; the app has no Mintegral loader, so nothing creates these.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public abstract class MBSplashHandler {
    public abstract boolean isReady();

    public abstract void setSplashShowListener(MBSplashShowListener listener);

    public abstract void show(ViewGroup container);

    public abstract void onDestroy();
}
