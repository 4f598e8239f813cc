package cleanup;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Clears the image pipeline's memory and disk caches.
 */
public class CacheCleaner {
    public static void clear() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }
}
