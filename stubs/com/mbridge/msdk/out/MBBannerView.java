// Stand-in for the Mintegral ads SDK (no Maven package serves it): only the members the app calls; the app has no Mintegral loader, so nothing creates these.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

public class MBBannerView extends RelativeLayout {
    public MBBannerView(Context context) {
        super(context);
    }
}
