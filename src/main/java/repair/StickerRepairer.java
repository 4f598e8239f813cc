package repair;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that a sticker file is a WebP image that decodes, and rewrites one that is not as WebP.
 */
public final class StickerRepairer {
    private StickerRepairer() {
    }

    public static boolean isValid(File sticker) {
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(sticker)) {
            if (in.read(header) != 12) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        if (!"RIFF".equals(new String(header, 0, 4)) || !"WEBP".equals(new String(header, 8, 4))) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sticker.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** Decodes whatever image the file holds and writes it back as WebP; throws when it is no image. */
    public static void repair(File sticker) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + sticker.getName());
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.WEBP, 90, buffer)) {
                throw new IOException("Could not encode " + sticker.getName());
            }
        } finally {
            bitmap.recycle();
        }
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            buffer.writeTo(out);
        }
    }
}
