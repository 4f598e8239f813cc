package app.util2;

import core.AppContext;

/**
 * Start-up work of the main process that runs in the background: the image pipeline.
 */
public class BackgroundInitializer {
    public static void init() {
        ImageLoader.initImageLoader(AppContext.getContext());
    }
}
