package app.local;

import java.io.File;

import core.AppContext;

/**
 * Local stickers, each kept as "<id>.webp" in the app's files folder.
 */
public class LocalStickerStore {

    public static File find(String id) {
        return new File(AppContext.getContext().getFilesDir(), id + ".webp");
    }
}
