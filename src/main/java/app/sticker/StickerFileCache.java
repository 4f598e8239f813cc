package app.sticker;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;

import app.util2.DownloadUtils;
import app.util2.FileUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import com.calrolin.common.utils.IoUtils;
import core.AppContext;

/**
 * The file of a sticker the detail page shows, for saving and sharing: the picture itself when
 * it is on the phone (a file:// preview, as a mix sticker's), the image cache's copy when the
 * preview has loaded it, else a download, copied under the sticker's id as a .webp.
 */
public class StickerFileCache {
    private static File dir() {
        File dir = new File(AppContext.get().getCacheDir(), "sticker_files");
        dir.mkdirs();
        return dir;
    }

    /** Runs on a worker thread; null when neither the cache nor the network gives the image. */
    public static File downloadFile(String id, String url) {
        if (StringUtils.startsWith(url, "file://")) {
            return new File(Uri.parse(url).getPath());
        }
        File cached = ImageLoader.getCachedFileFromUrl(url);
        if (cached != null && cached.exists()) {
            return cached;
        }
        InputStream input = DownloadUtils.openStream(url, true);
        if (input == null) {
            return null;
        }
        try {
            File file = new File(dir(), id + ".download");
            return FileUtils.writeStream(file.getAbsolutePath(), input) ? file : null;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /** Copies the file to "<id>.webp"; null when the copy fails. */
    public static File prepareFile(File file, String id) {
        File target = new File(dir(), id + ".webp");
        if (target.equals(file)) {
            return file;
        }
        return FileUtils.copyFileTo(file, target.getAbsolutePath()) ? target : null;
    }
}
