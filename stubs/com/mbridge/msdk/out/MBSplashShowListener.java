// Stand-in for the Mintegral ads SDK (no Maven package serves it): only the members the app calls; the app has no Mintegral loader, so nothing creates these.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed(MBridgeIds ids);

    void onShowFailed(MBridgeIds ids, String message);

    void onAdClicked(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
