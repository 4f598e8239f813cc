// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
