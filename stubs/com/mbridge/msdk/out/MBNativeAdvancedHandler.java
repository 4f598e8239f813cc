// Stand-in for the Mintegral ads SDK (no Maven package serves it): only the members the app calls; the app has no Mintegral loader, so nothing creates these.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public abstract class MBNativeAdvancedHandler {
    public abstract ViewGroup getAdViewGroup();

    public abstract void onResume();
}
