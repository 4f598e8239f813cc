/*
 * Converts a GIF at a network URL into WebP bytes and writes them to outPath. It reads the GIF
 * from the image cache when the cache holds a file for the URL and downloads it otherwise. It
 * returns true only when the converter gives a non-null result and writing it throws no exception.
 */
package app.ads;

import android.webkit.URLUtil;

import app.util2.FileUtils;
import app.util2.GifWebpConverter;
import app.util2.ImageLoader;
import app.util2.DownloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import com.calrolin.common.utils.IoUtils;

import logging.Logger;

public class GifStickerHelper {

    public static boolean downloadGifAsSticker(String url, String outPath) {
        // URLs that URLUtil does not treat as http or https are rejected before any cache lookup
        // or download.
        if (!URLUtil.isNetworkUrl(url))
            return false;

        Logger.info("GifStickerHelper", "downloadGifAsSticker start gifUrl=" + url + "; fileName=" + outPath);

        File f = ImageLoader.getCachedFileFromUrl(url);

        InputStream is;

        // Prefer the cached file, otherwise download the gif
        try {
            if (f != null) {
                is = new FileInputStream(f);
            } else {
                is = DownloadUtils.fetchStream(url, true).stream;
            }
        } catch (Throwable ex) {
            Logger.error("GifStickerHelper", "download gif failed", ex);
            is = null;
        }

        // Opening the cached file or fetching the download threw, so there is nothing to read or
        // close.
        if (is == null) {
            return false;
        }

        try {
            byte[] data = new byte[is.available()];
            is.read(data);

            // A null result from the converter counts as failure, and nothing is written to
            // outPath.
            byte[] webpByte = GifWebpConverter.convert(null, data, null);
            if (webpByte == null) {
                return false;
            }

            FileUtils.writeFile(outPath, webpByte);

        } catch (Exception e) {
            Logger.error("GifStickerHelper", "save gif as webp failed", e);
            return false;
        } finally {
            // This runs on every exit from the try, including the early false return, so the
            // opened stream is closed on all paths.
            IoUtils.closeQuietly(is);
        }

        return true;
    }

}
