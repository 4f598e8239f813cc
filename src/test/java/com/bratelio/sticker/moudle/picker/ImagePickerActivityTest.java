package com.bratelio.sticker.moudle.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.picker.ImagePickerFragment;
import app.picker.PictureViewHolder;
import testing.TestApp;

/** The picker lists the pictures of the Pictures folder; a tap on one opens the photo cut-out on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void pictureTapOpensPhotoCut() throws Exception {
        File dir = new File(ImagePickerFragment.DEFAULT_PATH);
        dir.mkdirs();
        File photo = new File(dir, "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.picture_rv);
        PictureViewHolder holder = null;
        for (int i = 0; i < 2000 && holder == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int p = 0; p < list.getAdapter().getItemCount() && holder == null; p++) {
                if (list.findViewHolderForAdapterPosition(p) instanceof PictureViewHolder) {
                    holder = (PictureViewHolder) list.findViewHolderForAdapterPosition(p);
                }
            }
        }
        assertNotNull(holder);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        holder.itemView.performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo).toString(), cut.getStringExtra("photo_url"));
    }
}
