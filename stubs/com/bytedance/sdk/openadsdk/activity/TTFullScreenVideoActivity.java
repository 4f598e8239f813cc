// Stand-in for the Pangle ads SDK (no Maven package serves it): only the members the app calls; the app has no Pangle loader, so nothing creates these.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;

public class TTFullScreenVideoActivity extends Activity {
}
