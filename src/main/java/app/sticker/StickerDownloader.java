/*
 * Fetches sticker files. A single sticker is first registered with CloudStorageTaskHelper and then
 * cached through StickerFiles. An arbitrary url is fetched through a background task into a
 * temporary zip file, and its path is given to a DownloadCallback. The remaining static methods
 * pass their arguments to StickerFiles.
 */
package app.sticker;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util2.DownloadUtils;

import files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class StickerDownloader {

    public interface DownloadCallback {
        void onSuccess(String pathName);

        void onError(int errorCode, String msg);
    }

    /**
     * Marks the sticker as downloading and reports zero progress for its id before fetching. It
     * returns whether the file ended up cached, using the sticker id as the path name.
     */
    public static boolean downloadSticker(OnlineSticker sticker) {
        CloudStorageTaskHelper.addDownloadingSticker(sticker);
        CloudStorageTaskHelper.processStickerTask(sticker.getId(), 0, 0);
        return ensureFile(sticker.getId(), sticker.getUrl());
    }

    /**
     * Returns at once. downloadZip runs inside the task given to ThreadUtils.execute, and cb is
     * called from there.
     */
    public static void downloadAsync(final String url, final DownloadCallback cb) {
        ThreadUtils.execute(() -> downloadZip(url, cb));
    }

    /**
     * True only when cacheSticker returns a non-null result.
     */
    public static boolean ensureFile(String pathName, String url) {
        return StickerFiles.cacheSticker(pathName, url) != null;
    }

    /** Downloads the url into a temporary file and reports its path, or an error code. */
    private static void downloadZip(String url, DownloadCallback cb) {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        FileOutputStream fos = null;
        try {
            is = DownloadUtils.fetchStream(url, false).stream;
            // Error code 1 means no stream was obtained. Code 2 below covers any throwable,
            // including failures while writing the file.
            if (is == null) {
                if (cb != null) {
                    cb.onError(1, "download failed 1");
                }
                return;
            }

            // Created in the default temporary directory. The suffix is the literal zip with no
            // dot.
            File outputFile = File.createTempFile(UUID.randomUUID().toString(), "zip");
            os = new ByteArrayOutputStream();
            // Reads up to 100 bytes at a time into memory, so the whole body is buffered before
            // the file is written. The loop ends on a read of 0 or -1.
            byte[] buffer = new byte[100];
            int n;
            while ((n = is.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, n);
            }
            byte[] zipBytes = os.toByteArray();
            fos = new FileOutputStream(outputFile);
            fos.write(zipBytes);
            if (cb != null) {
                cb.onSuccess(outputFile.getAbsolutePath());
            }
        } catch (Throwable t) {
            if (cb != null) {
                cb.onError(2, t.getMessage());
            }
        } finally {
            // The finally block runs on every path, including the early return for a null stream.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(fos);
        }
    }
    /**
     * Returns StickerFiles.uploadBackground's result for data and the optional serial number.
     */
    public static String getStickerPath(BgUploadData data, @Nullable String serialNum) {
        return StickerFiles.uploadBackground(data, serialNum);
    }
    /**
     * The outcome reaches cb through StickerFiles.uploadPack.
     */
    public static void fetchFile(String serialNum, String url, DownloadCallback cb) {
        StickerFiles.uploadPack(serialNum, url, cb);
    }
    /**
     * Returns StickerFiles.uploadSticker's result for the handle and pack id.
     */
    public static boolean hasFile(FileHandle fileHandle, String packId) {
        return StickerFiles.uploadSticker(fileHandle, packId);
    }
}
