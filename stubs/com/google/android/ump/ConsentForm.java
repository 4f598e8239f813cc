// Stand-in for Google's User Messaging Platform (UMP) consent SDK (no Maven package serves it): no consent service.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

/** A plain dialog: agree grants every purpose, refuse none; both settle the status as obtained. */
public class ConsentForm {
    private final StandInConsentInformation info;

    ConsentForm(StandInConsentInformation info) {
        this.info = info;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Consent")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> choose(activity, "11111111111", listener))
                .setNegativeButton("Do not consent", (d, w) -> choose(activity, "00000000000", listener))
                .show();
    }

    private void choose(Activity activity, String purposeConsents, OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", purposeConsents).apply();
        info.setStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
