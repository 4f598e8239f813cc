/*
 * Shows a finished sticker bitmap taken from the AppContext object cache under the intent's
 * bitmap_key. The save button encodes it into a uniquely named webp file, clears stored sticker
 * info for that name and moves on to the pack editor.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity;

import app.ads.LocalStickerHelper;

import app.util2.FileUtils;
import app.util2.BitmapUtils;
import app.util2.ToastUtils;

import core.AppContext;

import app.nav.TrackedActivity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import logging.Logger;

public class StickerMakerResultActivity extends TrackedActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_result);
        ImageView preview = findViewById(R.id.preview);
        // A missing key or a cached value that is not a Bitmap gives a failure toast and closes
        // the screen.
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.showShortToastRes(this, R.string.choose_failed);
            finish();
            return;
        }
        String key = getIntent().getStringExtra("bitmap_key");
        Object resultBitmapVal = AppContext.getCachedObject(key);
        if (!(resultBitmapVal instanceof Bitmap)) {
            ToastUtils.showShortToastRes(this, R.string.choose_failed);
            finish();
            return;
        }

        Bitmap bmp = (Bitmap) resultBitmapVal;
        preview.setImageBitmap(bmp);
        // The click handler uses the bitmap looked up here.
        findViewById(R.id.sticker_save_btn).setOnClickListener(v -> saveSticker(bmp, v));

    }

    /**
     * Runs on the thread that delivers the click; the pack editor opens and this screen closes
     * only after the file has been written.
     */
    private void saveSticker(Bitmap bmp, View v) {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = BitmapUtils.prepareForSticker(bmp);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapUtils.compress(resultBitmap, byteArrayOutputStream, 100.0F);
            // Names take the form sticker_maker_<uuid>.webp, so repeated saves never share a file.
            String fileName = "sticker_maker_" + UUID.randomUUID() + ".webp";
            FileUtils.saveBytes(fileName, byteArrayOutputStream.toByteArray());
            LocalStickerHelper.clearStickerInfo(fileName);

            PackEditActivity.start(this);
            finish();
        } catch (Throwable e) {
            // On any failure the error is logged, and the screen stays open with no toast.
            Logger.exception("StickerMakerResultActivity",e);
        } finally {
            // Only the prepared bitmap is recycled; the source bitmap shown in the preview is left
            // alone.
            BitmapUtils.recycle(resultBitmap);
        }
    }
}
