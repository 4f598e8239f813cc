/*
 * Runs on the UI thread once a template's online meme image has loaded: it wraps the bitmap as an
 * online-meme sticker, adds it to the fragment's drawView under the template style id, then fits
 * it to the material's region.
 */
package anim.maker;

import android.graphics.Bitmap;

import com.bratelio.sticker.moudle.maker.StickerBitmap;

import app.mark.StickerMark;
import task.UiTask;

class AddBitmapStickerTask extends UiTask {
    final MaterialLoadCallback callback;
    final Bitmap bitmap;

    @Override
    public void execute() {
        StickerBitmap item = new StickerBitmap(StickerBitmap.TYPE_MEME_ONLINE,
                callback.uri, bitmap);
        StickerMark newItem = callback.task.fragment.drawView.addStickerBitmap(item, callback.task.styleId);
        callback.task.fragment.applyRegionToMark(callback.material.getRegion(), newItem, false);
    }

    AddBitmapStickerTask(MaterialLoadCallback materialLoadCallback, Bitmap result) {
        this.callback = materialLoadCallback;
        this.bitmap = result;
    }
}
