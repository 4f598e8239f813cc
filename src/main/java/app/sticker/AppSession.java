/*
 * Holds one process-wide session that owns a CloudPackManager. getInstance initializes it lazily
 * with the application context, and once it is initialized later init calls are ignored, so the
 * first context passed in is the one kept.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.content.Context;

import core.AppContext;

public class AppSession {
    @SuppressLint("StaticFieldLeak")
    private static final AppSession instance = new AppSession();

    /**
     * 非线程安全。
     */
    public static void init(Context app) {
        if (initialized) return;
        instance.context = app;
        instance.store = new CloudPackManager();
        initialized = true;
    }

    private static volatile boolean initialized = false;

    public static AppSession getInstance() {
        init(AppContext.getContext());
        return instance;
    }

    private AppSession() {
    }

    private Context context;
    private CloudPackManager store;

    public CloudPackManager getStore() {
        return store;
    }
}
