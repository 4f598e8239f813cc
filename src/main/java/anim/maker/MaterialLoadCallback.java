/*
 * Receives the bitmap load that TemplateStickerTask starts for a meme_online material and returns
 * to the UI thread: success queues AddBitmapStickerTask and failure queues NoopTask. It holds the
 * task, URL and material those need.
 */
package anim.maker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.bratelio.sticker.moudle.maker.Material;

import app.image.ImageLoadCallback;

class MaterialLoadCallback implements ImageLoadCallback {
    final TemplateStickerTask task;
    final Material material;
    final String uri;

    MaterialLoadCallback(TemplateStickerTask task, String uri, Material material) {
        this.task = task;
        this.uri = uri;
        this.material = material;
    }

    @Override
    public void onFailed() {
        ThreadUtils.runUiTask(new NoopTask(this), 0L, 0L);
    }

    @Override
    public void onSuccess(@NonNull Bitmap result) {
        ThreadUtils.runUiTask(new AddBitmapStickerTask(this, result), 0L, 0L);
    }
}
