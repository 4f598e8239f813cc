/*
 * Empties the app's cache directory through one shared instance. It removes subdirectories and
 * files but keeps the directory itself.
 */
package cache;

import java.io.File;

import app.util2.FileUtils;
import core.AppContext;

/**
 * The app's cache directory.
 */
public class CacheStore {
    private static final CacheStore instance = new CacheStore();

    public static CacheStore getInstance() {
        return instance;
    }

    /**
     * Deletes everything under the cache directory, keeping the directory.
     */
    public void clear() {
        File[] files = AppContext.get().getCacheDir().listFiles();
        // listFiles gives null when the directory cannot be read, and then there is nothing to
        // clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                FileUtils.deleteDirectory(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }
}
