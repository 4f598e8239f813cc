// Stand-in for the listener of Xiaomi's GetApps install-referrer library, which no public registry
// serves. The AppsFlyer SDK implements it and looks the library's client up by name before it uses
// it; the JVM's verifier (unlike Android's) needs the listener type itself when AppsFlyer starts.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
