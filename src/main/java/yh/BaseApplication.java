package yh;

import android.app.Application;
import android.content.Context;

import core.AppContext;

/**
 * Sets the app-wide context as soon as the application has one, before any other code runs.
 */
public class BaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.init(this);
    }
}
