package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Told once how loading an image into a bitmap ended.
 */
public interface ImageLoadCallback {
    void onSuccess(@NonNull Bitmap bitmap);

    void onFailure();
}
