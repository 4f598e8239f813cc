package storage;

import java.io.File;

import core.AppContext;

/**
 * Images the app keeps on the device under their file name (local stickers are "<id>.webp" in the
 * app's files folder), so a network image that has a local copy can be shown from it.
 */
public class LocalImageStore {

    public static String findLocalPath(String fileName) {
        File file = new File(AppContext.getContext().getFilesDir(), fileName);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
