// Stand-in for InMobi's ad activity, which the served inmobi-ads 7.2.7 does not hold.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
