/*
 * Computes a 64-bit difference hash of a bitmap as a 16-character hex string. The image is
 * converted to grayscale, then scaled down. Each row then yields one bit per comparison of
 * neighbouring pixels.
 */
package app.util2;

import android.graphics.Bitmap;

public class ImageHasher {


    /**
     * 计算bitmap的dHash指纹
     *
     * @param bitmap 待计算的bitmap
     * @return String
     */
    public static String computeDHash(Bitmap bitmap) {
        Bitmap grayBitmap = BitmapUtils.toGrayscale(bitmap);
        // The caller's bitmap is recycled here, so it must not be used after this call.
        BitmapUtils.recycle(bitmap);
        Bitmap scaledBitmap = BitmapUtils.scale(grayBitmap, 9, 8, true);
        // 9x8的缩略图, 每行相邻像素比较8次, 共64位
        StringBuilder builder = new StringBuilder();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int pix = scaledBitmap.getPixel(col, row);
                int pix2 = scaledBitmap.getPixel(col + 1, row);
                // Pixels are compared as whole ARGB ints. After grayscale conversion they differ
                // only in brightness, so a brighter right-hand neighbour gives 1.
                int val = (pix < pix2 ? 1 : 0);
                builder.append(val);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < builder.length(); ) {
            // Each group of four bits becomes exactly one hex digit, for example "1010" becomes
            // "a" and "0001" becomes "1". Leading zeros are therefore kept and the result is
            // always 16 characters.
            hex.append(String.format("%x", Integer.parseInt(builder.substring(i, i += 4), 2)));
        }
        builder.delete(0, builder.length());
        BitmapUtils.recycle(scaledBitmap);
        return hex.toString();
    }


}
