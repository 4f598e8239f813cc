/*
 * Converts WebP images into animated WebP stickers within a set of limits: at most 500 KB, at most
 * 10 seconds in total, and every frame at least 8 ms long. scaleAnimWebp is the core path, and its
 * overloads fill in the overlay bitmap, callback and 512 by 512 size. It returns the input
 * unchanged when it already fits; otherwise it dumps frames through libwebp into a scratch
 * directory, rescales and optionally overlays each kept frame, and re-encodes them, lowering
 * quality until the size fits. scaleStaticStickerToAnimWebp turns a still image into a two-frame
 * animation. verifyAnimWebp checks an encoded result against the same limits and throws
 * WebpException on the first one broken.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.animated.webp.WebPImage;
import com.google.webp.libwebp;
import com.google.webp.libwebp.Callback;
import com.calrolin.common.utils.IoUtils;
import files.FileCopier;
import files.FileHandle;
import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebpCopyUtils {
    private static final String TAG = "WebpCopyUtils";

    private static final String[] STICKER_PACK_KEYS = new String[]{
            "sticker-pack-id",
            "sticker-pack-name",
            "sticker-pack-publisher"
    };
    private static int mFlags = 115343360;
    private static List<String> sPendingPaths = new ArrayList<>();
    private static List<String> sDonePaths = new ArrayList<>();

    /**
     * Thrown when a sticker breaks one of the limits; scaleAnimWebp rethrows it to the caller,
     * while other failures are logged and turn into a null return.
     */
    public static class WebpException extends Exception {
        public WebpException(String msg) {
            super(msg);
        }
    }

    /**
     * Each overload passes defaults down to scaleAnimWebp: no callback, no overlay bitmap, and a
     * 512 by 512 target.
     */
    public static byte[] scaleAnimWebpSimple(String path, byte[] data) throws WebpException {
        return scaleAnimWebpWithCallback(path, data, null);
    }

    public static byte[] scaleAnimWebpWithCallback(String path, byte[] data, Callback callback) throws WebpException {
        return scaleAnimWebpWithBitmap(path, data, null, callback);
    }

    public static byte[] scaleAnimWebpWithBitmap(String path, byte[] data, Bitmap b, Callback callback) throws WebpException {
        return scaleAnimWebp(path, data, b, 512, 512, callback);
    }

    /**
     * Returns data itself when it already meets every limit, the re-encoded bytes otherwise, or
     * null on any failure other than WebpException. path is the parent of the scratch frame
     * directory; the finally block deletes it and the temp copy, even on the early returns.
     */
    public static byte[] scaleAnimWebp(String path, byte[] data, Bitmap b, int reqWidth, int reqHeight, Callback callback) throws WebpException {
        Throwable thr = null;
        byte[] rc = null;
        FileOutputStream tempOut = null;
        File dir = null, temp = null;
        try {
            WebPImage webPImage = WebPImage.createFromByteArray(data, null);
            boolean longEnough = true;
            // The image counts as too fast if any single frame is shorter than 8 ms.
            for (int i = 0; i < webPImage.getFrameCount(); i++) {
                if (webPImage.getFrame(i).getDurationMs() < 8) {
                    longEnough = false;
                    break;
                }
            }
            // Passes through only when every frame is long enough, no overlay is requested, the
            // size already matches, the bytes fit in 500 KB, the total is within 10 s and the
            // average frame lasts 8 ms or more.
            if (!longEnough || b != null || webPImage.getWidth() != reqWidth || webPImage.getHeight() != reqHeight
                    || data.length > 500 * 1024 || webPImage.getDuration() > 10 * 1000 || webPImage.getDuration() / (float) webPImage.getFrameCount() < 1000f / 125f) {
                // Longer animations are capped at 10000 ms; the capped value sets the frame budget
                // below and is passed to the encoder.
                int duration = webPImage.getDuration();
                if (webPImage.getDuration() > 10 * 1000) {
                    duration = 10 * 1000;
                }
                // Skip frames so that every remaining frame lasts at least 8ms
                int step = 1;
                if (!longEnough || duration / (float) webPImage.getFrameCount() < 1000f / 125f) {
                    // maxFrameCount is how many 8 ms frames fit in the duration: 2000 ms and 400
                    // frames give 250, so step is 400 / 250 + 1 = 2 and every second frame is
                    // kept, 200 frames. A step above half the frame count would leave at most two
                    // frames, so it throws; a duration under 8 ms gives maxFrameCount 0 and step
                    // equal to the frame count, which throws.
                    int maxFrameCount = duration / ((int) (1000 / 125f));
                    if (webPImage.getFrameCount() > maxFrameCount) {
                        step = maxFrameCount == 0 ? webPImage.getFrameCount() : (webPImage.getFrameCount() / maxFrameCount) + 1;
                        if ((step * 2) > webPImage.getFrameCount()) {
                            // Disposed before throwing so the decoder is released; the
                            // WebpException is caught below and rethrown after cleanup.
                            webPImage.dispose();
                            Logger.warn(TAG, "Animated stickers must have frames with minimum duration of "
                                    + (int) (1000 / 125f) + "ms");
                            throw new WebpException("Animated stickers must have frames with minimum duration of "
                                    + (int) (1000 / 125f) + "ms");
                        }
                    }
                }
                webPImage.dispose();
                // Frames are dumped into a fresh uuid-named directory under path/frame, so each
                // call gets its own scratch files.
                dir = new File(path + "/frame/" + UuidUtils.randomUuid());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // WebPDumpAnim takes a file path, so the input is written to a temp .webp;
                // FileOutputStream is unbuffered, so the bytes are in the file before the dump
                // reads it, though the stream stays open until finally.
                temp = File.createTempFile(UuidUtils.randomUuidNoDashes(), ".webp");
                tempOut = new FileOutputStream(temp);
                tempOut.write(data);
                BitmapUtils.prepareWebp();
                // Keeps the dump's frame total so the encode phase can continue the count; the
                // dump reports total * 2 to fill the first half of the bar, so 50 frames show as
                // up to 50 of 100.
                final int[] progress = new int[1];
                progress[0] = 0;
                libwebp.WebPDumpAnim(temp.getAbsolutePath(), dir.getAbsolutePath() + "/", new Callback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onProcess(int current, int total) {
                        progress[0] = total;
                        if (callback != null) {
                            callback.onProcess(current, total * 2);
                        }
                    }

                    @Override
                    public void onError(int what) {
                        if (callback != null) {
                            callback.onError(what);
                        }
                    }
                    
                    @Override
                    public void onFinished() {

                    }
                });
                // Only names ending in webp are read, sorted with String.compareTo, so frames are
                // taken in the name order of the dumped files.
                File[] files = dir.listFiles((file) -> isWebpFile(file));
                Arrays.sort(files, (file, other) -> compareFileNames(file, other));
                List<String> filePaths = new ArrayList<>();
                Paint paint = new Paint();
                long filesSize = 0;
                // Rescaled frames go into an after subfolder of the scratch directory, each named
                // by its source index.
                final File tempFile = new File(dir.getAbsolutePath() + "/after");
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                // Every step-th frame is decoded, copied to a mutable ARGB_8888 bitmap so a Canvas
                // can draw on it, scaled to the requested size, and drawn over with b at the
                // origin when b is given. A frame whose compress or write throws is left out of
                // filePaths and its size is not added.
                for (int i = 0; i < files.length; i += step) {
                    Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath());
                    Bitmap bitmapClone = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    bitmapClone = BitmapUtils.scale(bitmapClone, reqWidth, reqHeight);
                    BitmapUtils.recycle(bitmap);
                    Canvas canvas = new Canvas(bitmapClone);
                    if (b != null) {
                        canvas.drawBitmap(b, 0, 0, paint);
                    }
                    File tf = new File(tempFile.getAbsolutePath(), i + ".webp");
                    FileOutputStream fos = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        fos = new FileOutputStream(tf);
                        bos = new ByteArrayOutputStream();
                        BitmapUtils.compress(bitmapClone, bos, 100f);
                        byte[] d = bos.toByteArray();
                        fos.write(d);
                        filePaths.add(tf.getAbsolutePath());
                        filesSize += tf.length();
                        try {
                            BitmapUtils.recycle(bitmapClone);
                        } catch (Throwable thr2) {
                        }
                    } catch (Throwable thr2) {
                    } finally {
                        IoUtils.closeQuietly(fos);
                        IoUtils.closeQuietly(bos);
                    }
                }
                // Starting quality scales inversely with total frame size: 460800 bytes gives 100,
                // 921600 gives 50, and smaller totals are clamped to 100. Totals above 46080000
                // bytes truncate to 0 and return null.
                int quality = (int) (460800f / ((float) filesSize / 100f));
                if (quality > 0) {
                    if (quality > 100) {
                        quality = 100;
                    }
                    Logger.debug(TAG, "quality:" + quality + " totalFrameFileSize:" + filesSize);
                    BitmapUtils.prepareWebp();
                    // Encode-phase progress is offset by the dump total kept in progress[0].
                    Callback internalCallback = new Callback() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProcess(int current, int total) {
                            if (callback != null) {
                                callback.onProcess(progress[0] + current, total + progress[0]);
                            }
                        }

                        @Override
                        public void onError(int err) {
                            if (callback != null) {
                                callback.onError(err);
                            }
                        }

                        @Override
                        public void onFinished() {

                        }
                    };
                    // The encoder takes the frame paths as an Object array, in the order the
                    // frames were written.
                    Object[] frames = new Object[filePaths.size()];
                    filePaths.toArray(frames);
                    rc = libwebp.WebPEncodeAnim(frames, duration, reqWidth, reqHeight, quality, internalCallback);
                    Logger.debug(TAG, "total WebPEncodeAnim size:" + rc.length);
                    int loopCount = 0;
                    // Up to three re-encodes run, each five quality points lower, while the result
                    // exceeds 500 KB, so a start at 40 tries 35, 30 and 25; reaching zero returns
                    // null, and a result still too large fails in verifyAnimWebp.
                    while (rc.length > 500 * 1024 && loopCount < 3) {
                        quality -= 5;
                        Logger.debug(TAG, "next quality:" + quality);
                        if (quality <= 0) {
                            Logger.warn(TAG, "failed to adjust quality num");
                            return null;
                        }
                        rc = libwebp.WebPEncodeAnim(frames, duration, reqWidth, reqHeight, quality, internalCallback);
                        Logger.debug(TAG, "total WebPEncodeAnim size:" + rc.length + "; loopCount:" + loopCount);
                        loopCount++;
                    }
                    // A WebpException here reaches the caller after the scratch files are deleted.
                    verifyAnimWebp(rc);
                    return rc;
                } else {
                    Logger.warn(TAG, "failed to adjust quality num");
                    return null;
                }
            }
            // Already a valid sticker of the requested size
            webPImage.dispose();
            return data;
        } catch (Throwable e) {
            thr = e;
        } finally {
            IoUtils.closeQuietly(tempOut);
            deleteRecursively(temp);
            deleteRecursively(dir);
        }

        // Only limit failures propagate; any other Throwable, such as an I/O or decode error, is
        // logged and becomes null.
        if (thr instanceof WebpException) {
            throw (WebpException) thr;
        }
        if (thr != null) {
            Logger.error(TAG, "scaleAnimWebp: ", thr);
        }
        return null;
    }

    /**
     * 静态webp转换成512*512的动态webp
     */
    public static byte[] scaleStaticStickerToAnimWebp(byte[] data) {
        // Writes the original bytes to one temp file and a 512 by 512 redraw to a second, then
        // encodes the two files as a two-frame animation, passing 16 as the duration argument and
        // quality 100. Any failure returns null, including a WebpException from verifyAnimWebp,
        // which is logged here rather than thrown.
        Throwable thr = null;
        byte[] rc = null;
        FileOutputStream tempOut = null, temp2Out = null;
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null, bitmapClone = null;
        File temp = null, temp2 = null;
        try {
            temp = File.createTempFile(UuidUtils.randomUuidNoDashes(), ".webp");
            tempOut = new FileOutputStream(temp);
            tempOut.write(data);
            tempOut.flush();
            temp2 = File.createTempFile(UuidUtils.randomUuidNoDashes(), ".webp");
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The bitmap is fitted by BitmapUtils.fitToStickerSize and drawn at the origin of a
            // transparent 512 by 512 canvas.
            bitmap = BitmapUtils.fitToStickerSize(bitmap);
            bitmapClone = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapClone);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // 255 * 0.3851 truncates to alpha 98; with Paint's default black color, this paints
            // one translucent pixel at the top-left of the second frame.
            paint.setAlpha((int) (255 * 0.3851f));
            canvas.drawPoint(0, 0, paint);
            temp2Out = new FileOutputStream(temp2);
            bos = new ByteArrayOutputStream();
            BitmapUtils.compress(bitmapClone, bos, 100f);
            byte[] d2 = bos.toByteArray();
            temp2Out.write(d2);
            temp2Out.flush();
            BitmapUtils.prepareWebp();
            rc = libwebp.WebPEncodeAnim(new Object[]{temp.getAbsolutePath(),
                    temp2.getAbsolutePath()}, 16, 512, 512, 100f);
            Logger.debug(TAG, " scaleStaticStickerToAnimWebp size:" + rc.length);
            verifyAnimWebp(rc);
            return rc;
        } catch (Throwable e) {
            thr = e;
        } finally {
            IoUtils.closeQuietly(tempOut);
            IoUtils.closeQuietly(temp2Out);
            IoUtils.closeQuietly(bos);
            deleteRecursively(temp);
            deleteRecursively(temp2);
            BitmapUtils.recycle(bitmap, bitmapClone);
        }
        if (thr != null) {
            Logger.error(TAG, "scaleStaticStickerToAnimWebp: ", thr);
        }
        return null;
    }

    /**
     * Checks run in order: size, then total duration, then each frame. The first failure is logged
     * and thrown; a 600 KB input fails before it is decoded, and a decoded image is disposed
     * however the checks end.
     */
    public static void verifyAnimWebp(byte[] data) throws WebpException {
        if (data.length > 500 * 1024) {
            Logger.warn(TAG, "Animated sticker should be less than 500KB");
            throw new WebpException("Animated sticker should be less than 500KB");
        }
        WebPImage webPImage = WebPImage.createFromByteArray(data, null);
        try {
            Logger.debug(TAG, "verifyAnimWebp: duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
            if (webPImage.getDuration() > 10 * 1000) {
                Logger.warn(TAG, "Total duration should be under 10000ms");
                throw new WebpException("total duration should be under 10000ms");
            }
            for (int i = 0; i < webPImage.getFrameCount(); i++) {
                if (webPImage.getFrame(i).getDurationMs() < 8) {
                    Logger.warn(TAG, "Animated stickers must have frames with minimum duration of "
                            + (int) (1000 / 125f) + "ms; duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
                    throw new WebpException("Animated stickers must have frames with minimum duration of "
                            + (int) (1000 / 125f) + "ms");
                }
            }
            if (webPImage.getDuration() / (float) webPImage.getFrameCount() < 1000f / 125f) {
                Logger.warn(TAG, "Animated stickers must have frames with minimum duration of "
                        + (int) (1000 / 125f) + "ms; duration=" + webPImage.getDuration() + "; frameCount=" + webPImage.getFrameCount());
                throw new WebpException("Animated stickers must have frames with minimum duration of "
                        + (int) (1000 / 125f) + "ms");
            }
        } finally {
            webPImage.dispose();
        }
    }

    /**
     * Matches by suffix only, so any name ending in webp passes, with or without a dot.
     */
    private static boolean isWebpFile(final File file) {
        return file.getName().endsWith("webp");
    }
    
    /**
     * Plain lexicographic order, so 10.webp sorts before 2.webp.
     */
    private static int compareFileNames(final File a, final File b) {
        return a.getName().compareTo(b.getName());
    }

    /**
     * Accepts null because cleanup can run before the scratch file or directory was created.
     */
    private static void deleteRecursively(final File file) {
        if (file != null) {
            FileCopier.deleteRecursively(FileHandle.fromFile(file));
        }
    }
}
