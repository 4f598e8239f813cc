package app.util2;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.telegramsticker.tgsticker.R;

/**
 * Starts AppsFlyer attribution with the app's dev key.
 */
public class AppsFlyerConnector {
    public static void connect(Application app) {
        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        lib.init(app.getString(R.string.appsflyer_dev_key), null, app);
        lib.start(app);
    }
}
