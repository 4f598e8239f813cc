package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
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
import java.util.ArrayList;

import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;
import app.maker.adapter.StyleListAdapter;
import standin.BackendServer;
import testing.TestApp;

/** The sticker maker exports the edited picture as a webp sticker and hands it to the save screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimMakerActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    private AnimMakerActivity openMaker() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(home.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ToolsMakerProcess().openVirtualSticker(home, null, Uri.fromFile(photo).toString(), "gallery", "Gallery", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AnimMakerActivity.class.getName(), intent.getComponent().getClassName());
        AnimMakerActivity activity = Robolectric.buildActivity(AnimMakerActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void doneExportsStickerFile() throws Exception {
        AnimMakerActivity activity = openMaker();
        activity.findViewById(R.id.btn_done).performClick();
        Intent save = null;
        for (int i = 0; i < 500 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(save);
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        ArrayList<String> data = save.getStringArrayListExtra("data");
        Bitmap sticker = BitmapFactory.decodeFile(new File(activity.getFilesDir(), data.get(0)).getPath());
        assertNotNull(sticker);
        assertTrue(sticker.getWidth() > 0);
    }

    /** The style sheet lists the backend's text styles after its "no style" entry. */
    @Test
    public void styleSheetListsBackendStyles() throws Exception {
        BackendServer server = new BackendServer();
        server.start(0);
        try {
            TestApp.useBackend(server);
            AnimMakerActivity activity = openMaker();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
            activity.findViewById(R.id.style_btn).performClick();
            RecyclerView list = activity.findViewById(R.id.bottom_sheet_fragment).findViewById(R.id.rv);
            for (int i = 0; i < 500 && list.getAdapter().getItemCount() < 3; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            StyleListAdapter adapter = (StyleListAdapter) list.getAdapter();
            assertEquals(3, adapter.getItemCount());
            MakerStyleEntity first = adapter.snapshot().get(1);
            assertEquals("ms_1", first.getId());
            assertEquals("Anton", first.getContent().getTextStyle().getFontFamily());
        } finally {
            server.stop();
        }
    }
}
