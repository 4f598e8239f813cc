package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * The outcome of loading an image as a bitmap: the bitmap, or a failure.
 */
public interface ImageLoadCallback {
    void onLoaded(@NonNull Bitmap bitmap);

    void onFailed();
}
