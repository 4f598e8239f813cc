/*
 * Reports an ad's paid-event value as Firebase Analytics' ad_impression event, tagged as admob
 * with the wrapper's pid as the unit name. The single shared instance holds no state.
 */
package revenue;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdWrapper;
import core.AppContext;

/**
 * Reports the revenue of each paid ad event as Firebase's ad_impression event.
 */
public class AdValueTracker {
    private static final AdValueTracker instance = new AdValueTracker();

    public static AdValueTracker getInstance() {
        return instance;
    }

    public void report(AdWrapper wrapper, AdValue value) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "admob");
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, wrapper.getPid());
        params.putString(FirebaseAnalytics.Param.CURRENCY, value.getCurrencyCode());
        // AdValue gives micros, so dividing by 1,000,000.0 yields whole currency units as a
        // double: 2,500 micros becomes 0.0025.
        params.putDouble(FirebaseAnalytics.Param.VALUE, value.getValueMicros() / 1_000_000.0);
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }
}
