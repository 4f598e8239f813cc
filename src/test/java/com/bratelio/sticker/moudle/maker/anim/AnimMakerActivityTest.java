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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;
import app.maker.adapter.StyleListAdapter;
import testing.BackendRule;
import testing.TestApp;

/** The sticker maker exports the edited picture as a webp sticker and hands it to the save screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimMakerActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    private AnimMakerActivity openMaker() throws Exception {
        return openMaker(null);
    }

    private AnimMakerActivity openMaker(String bgId) throws Exception {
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
        if (bgId != null) {
            intent.putExtra("bg_id", bgId);
        }
        AnimMakerActivity activity = Robolectric.buildActivity(AnimMakerActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** Taps Done and returns the intent that opens the save screen. */
    private static Intent saveScreen(AnimMakerActivity activity) throws Exception {
        activity.findViewById(R.id.btn_done).performClick();
        Intent save = null;
        for (int i = 0; i < 2000 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(save);
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        return save;
    }

    /** Exports the edit and returns the sticker file the save screen is handed. */
    /** Opens the maker's sticker sheet on its Meme tab; returns the sheet. */
    private static androidx.fragment.app.DialogFragment openMemeTab(AnimMakerActivity activity) {
        activity.findViewById(R.id.sticker_btn).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment maker = activity.getSupportFragmentManager().getFragments().get(0);
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                maker.getChildFragmentManager().findFragmentByTag("emojiDialog");
        ((androidx.viewpager2.widget.ViewPager2) sheet.requireView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        return sheet;
    }

    private static File export(AnimMakerActivity activity) throws Exception {
        return new File(activity.getFilesDir(), saveScreen(activity).getStringArrayListExtra("data").get(0));
    }

    private static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** The export is a 512x512 WebP sticker, whatever the size of the picture edited. */
    @Test
    public void doneExportsStickerFile() throws Exception {
        File file = export(openMaker());
        byte[] head = new byte[12];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            assertEquals(12, in.read(head));
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(head, 8, 4, "US-ASCII"));
        Bitmap sticker = decode(file);
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
    }

    /** The background id the maker was opened with is handed on to the save screen. */
    @Test
    public void backgroundIdReachesTheSaveScreen() throws Exception {
        assertEquals("bg7", saveScreen(openMaker("bg7")).getStringExtra("bg_id"));
    }

    /** Opaque pixels near the colour (lossy WebP shifts colours a little). */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 40
                        && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40) n++;
            }
        return n;
    }

    /** Picks a backend style in the style sheet (1 is the first), which opens the text editor with it, and writes "Wow". */
    private static void writeInStyle(AnimMakerActivity activity, int position) throws Exception {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        activity.findViewById(R.id.style_btn).performClick();
        RecyclerView list = activity.findViewById(R.id.bottom_sheet_fragment).findViewById(R.id.rv);
        for (int i = 0; i < 2000 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.sticker_text_edit_input)).setText("Wow");
        ShadowLooper.idleMainLooper();
    }

    private static void closeEditor(AnimMakerActivity activity) throws Exception {
        activity.findViewById(R.id.fragment_color_font_text).findViewById(R.id.edit_done).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The text written in a style picked from the style sheet lands on the sticker in the style's fill and glow. */
    @Test
    public void pickedStyleColoursTheStickerText() throws Exception {
        AnimMakerActivity activity = openMaker();
        writeInStyle(activity, 1);
        closeEditor(activity);
        Bitmap sticker = decode(export(activity));
        assertTrue(count(sticker, Color.parseColor("#FFEB3B")) > 50);
        assertTrue(count(sticker, Color.BLACK) > 50);
        // The second style fills the text with a gradient from #FF4081 to #7C4DFF (its middle is #BD46C0), edged in white.
        activity = openMaker();
        writeInStyle(activity, 2);
        closeEditor(activity);
        sticker = decode(export(activity));
        assertTrue(count(sticker, Color.rgb(0xBD, 0x46, 0xC0)) > 50);
        assertTrue(count(sticker, Color.WHITE) > 50);
        // The third casts a green shadow.
        activity = openMaker();
        writeInStyle(activity, 3);
        closeEditor(activity);
        assertTrue(count(decode(export(activity)), Color.parseColor("#00C853")) > 50);
    }

    /**
     * In the text editor a colour from its list replaces the style's fill, and the paint-style
     * button then turns a black glow into white text on a background of that colour.
     */
    @Test
    public void editorColourAndPaintStyleReachTheSticker() throws Exception {
        AnimMakerActivity activity = openMaker();
        writeInStyle(activity, 1);
        RecyclerView colours = activity.findViewById(R.id.text_color_list);
        colours.scrollToPosition(8); // #E53935, after the white, black and gradient presets
        for (int i = 0; i < 100 && colours.findViewHolderForAdapterPosition(8) == null; i++) {
            ShadowLooper.idleMainLooper();
        }
        colours.findViewHolderForAdapterPosition(8).itemView.performClick();
        activity.findViewById(R.id.paint_style_btn).performClick();
        closeEditor(activity);
        Bitmap sticker = decode(export(activity));
        assertEquals(0, count(sticker, Color.parseColor("#FFEB3B")));
        assertTrue(count(sticker, Color.parseColor("#E53935")) > 200);
        assertTrue(count(sticker, Color.WHITE) > 50);
    }

    /** The style sheet lists the backend's text styles after its "no style" entry. */
    @Test
    public void styleSheetListsBackendStyles() throws Exception {
        AnimMakerActivity activity = openMaker();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        activity.findViewById(R.id.style_btn).performClick();
        RecyclerView list = activity.findViewById(R.id.bottom_sheet_fragment).findViewById(R.id.rv);
        for (int i = 0; i < 2000 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        StyleListAdapter adapter = (StyleListAdapter) list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        MakerStyleEntity first = adapter.snapshot().get(1);
        assertEquals("ms_1", first.getId());
        assertEquals("Anton", first.getContent().getTextStyle().getFontFamily());
    }

    /** A meme picked in the sticker sheet's Meme tab (the backend's memes) lands on the sticker, over the picture's centre. */
    @Test
    public void memeFromStickerSheetReachesTheSticker() throws Exception {
        AnimMakerActivity activity = openMaker();
        androidx.fragment.app.DialogFragment sheet = openMemeTab(activity);
        ShadowLooper.idleMainLooper();
        RecyclerView memes = sheet.getChildFragmentManager().getFragments().get(1).requireView().findViewById(R.id.recyclerview);
        testing.Lists.layOutUntil(memes, () -> memes.findViewHolderForAdapterPosition(0) != null);
        memes.findViewHolderForAdapterPosition(0).itemView.performClick();
        com.bratelio.sticker.widgets.photoeditor.DrawView canvas = activity.findViewById(R.id.draw_view);
        for (int i = 0; i < 2000 && canvas.getTemplate() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        int centre = decode(export(activity)).getPixel(256, 256);
        assertTrue(Color.alpha(centre) > 200 && count(Bitmap.createBitmap(new int[] {centre}, 1, 1, Bitmap.Config.ARGB_8888), Color.CYAN) == 0);
    }

    /** With no memes on the backend, the sticker sheet's Meme tab opens empty and the maker goes on. */
    @Test
    public void anEmptyMemeTabLeavesTheMakerRunning() throws Exception {
        for (String id : new String[] {"s_memes_1", "s_memes_2", "s_memes_3"}) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(backend.server.baseUrl() + "/v1/r/s/stickers/" + id).openConnection();
            c.setRequestMethod("PUT");
            c.setRequestProperty("Authorization", "Bearer test-token");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            c.getOutputStream().write("{\"tags\":[\"funny\"]}".getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        }
        java.util.List<Throwable> uncaught = new java.util.ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            androidx.fragment.app.DialogFragment sheet = openMemeTab(openMaker());
            for (int i = 0; i < 200; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            RecyclerView memes = sheet.getChildFragmentManager().getFragments().get(1).requireView().findViewById(R.id.recyclerview);
            assertEquals(0, memes.getAdapter().getItemCount());
            assertEquals(new java.util.ArrayList<Throwable>(), uncaught);
        } finally {
            thread.setUncaughtExceptionHandler(handler);
        }
    }

    /** Random writes one of the backend's texts on the sticker; with no backend, one of the maker's own. */
    @Test
    public void randomWritesAText() throws Exception {
        AnimMakerActivity activity = openMaker();
        activity.findViewById(R.id.btn_random).performClick();
        ShadowLooper.idleMainLooper();
        com.bratelio.sticker.widgets.photoeditor.DrawView canvas = activity.findViewById(R.id.draw_view);
        assertTrue(java.util.Arrays.asList("So happy!", "Miss you", "LOL", "Good night").containsAll(canvas.getTextMarks()));
        assertEquals(1, canvas.getTextMarks().size());

        backend.server.stop();
        activity = openMaker();
        activity.findViewById(R.id.btn_random).performClick();
        ShadowLooper.idleMainLooper();
        canvas = activity.findViewById(R.id.draw_view);
        assertEquals(1, canvas.getTextMarks().size());
    }
}
