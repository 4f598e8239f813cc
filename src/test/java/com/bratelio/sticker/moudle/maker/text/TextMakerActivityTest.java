package com.bratelio.sticker.moudle.maker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.moudle.main.style.HomePacksTest;
import com.bratelio.sticker.moudle.search.SearchActivityTest;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.PackHelper;
import app.store.Prefs;
import maker.text.TextStickerChooseDialogFragment;
import testing.TestApp;

/** The text maker: opened by the maker process, a tap on a preview saves it as a sticker file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMakerActivityTest {
    private static final String AUTHORITY = "com.telegramsticker.tgsticker.stickercontentprovider";
    /** The pack the last save asked WhatsApp to add, when WhatsApp is on the phone. */
    private static Intent enable;

    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void tapOnPreviewSavesTextSticker() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ToolsMakerProcess().openTextEditor(home, "Hello", "Home");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TextMakerActivity.class.getName(), intent.getComponent().getClassName());
        TextMakerActivity activity = Robolectric.buildActivity(TextMakerActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.text_input)).getText().toString());

        activity.findViewById(R.id.text_sticker_btn_0).performClick();
        File sticker = null;
        for (int i = 0; i < 2000 && sticker == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            File[] files = activity.getFilesDir().listFiles((d, n) -> n.startsWith("sticker_text_"));
            if (files != null && files.length > 0 && files[0].length() > 0) sticker = files[0];
        }
        assertNotNull(sticker);
        Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath());
        assertNotNull(bitmap);
        boolean drawn = false;
        for (int x = 0; x < bitmap.getWidth() && !drawn; x++)
            for (int y = 0; y < bitmap.getHeight() && !drawn; y++)
                drawn = (bitmap.getPixel(x, y) >>> 24) != 0;
        assertTrue(drawn);
        // A second tap on the same, now saved, preview makes nothing more.
        assertTrue(!activity.findViewById(R.id.text_sticker_btn_0).isEnabled());
    }

    /** One text sticker made and saved, then two more: the sheet and the "My box" pack list the three made once each. */
    @Test
    public void savedTextStickersAreListedOnce() throws Exception {
        TestApp.javaFresco();
        assertEquals(1, makeAndSave(1));
        assertEquals(3, makeAndSave(2));
        assertEquals(3, Prefs.getStore().getStringArray("TextStickerKey").length);
        // The box pack is built from the list stored under its id.
        String[] box = Prefs.getStore().getStringArray(Prefs.getStore().getStringArray("BoxPackKey")[0]);
        long boxed = Arrays.stream(box).filter(n -> n.startsWith("sticker_text_")).count();
        assertEquals(3, boxed);
    }

    /** With WhatsApp on the phone, one saved text sticker goes to it in the box pack, padded to three by placeholders until three are made. */
    @Test
    public void aSavedTextStickerGoesToWhatsAppInABoxOfThree() throws Exception {
        TestApp.javaFresco();
        TestApp.startFirebase(RuntimeEnvironment.getApplication()); // on a device Firebase starts with the app
        StickerContentProvider provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        PackHelper.copyDefaultStickers(); // as the start screen does
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        shadowOf(provider).setCallingPackage("com.whatsapp");

        makeAndSave(1);
        List<String> listed = whatsAppReads();
        assertEquals(3, listed.size());
        assertEquals(1, listed.stream().filter(n -> n.startsWith("sticker_text_")).count());
        assertEquals(2, listed.stream().filter(n -> n.contains("empty_sticker")).count());

        makeAndSave(2);
        listed = whatsAppReads();
        assertEquals(3, listed.stream().filter(n -> n.startsWith("sticker_text_")).count());
        assertEquals(3, listed.size());
    }

    /** The sheet reloads its list on every resume; a scroll while it reads the list still shows the saved rows. */
    @Test
    public void theSheetScrollsWhileItReloadsOnResume() throws Exception {
        TestApp.javaFresco();
        String[] names = new String[40];
        for (int i = 0; i < names.length; i++) names[i] = "sticker_text_" + (100 + i);
        Prefs.getStore().putStringArray("TextStickerKey", names);
        ActivityController<HomePacksTest.Host> host = Robolectric.buildActivity(HomePacksTest.Host.class).setup();
        TextStickerChooseDialogFragment sheet = new TextStickerChooseDialogFragment();
        sheet.show(host.get().getSupportFragmentManager(), "emotion_sticker");
        ShadowLooper.idleMainLooper();
        RecyclerView list = sheet.getDialog().findViewById(R.id.sticker_rv);
        SearchActivityTest.await(() -> list.getAdapter().getItemCount() == names.length);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);

        host.pause().resume(); // the reload reads the list off the main thread
        list.scrollBy(0, 900);
        SearchActivityTest.await(() -> list.getAdapter().getItemCount() == names.length);
        assertTrue(list.getChildCount() > 0);
    }

    /** The sticker files of the pack WhatsApp was asked to add, each opened and decoded as WhatsApp reads it. */
    private static List<String> whatsAppReads() throws Exception {
        String id = enable.getStringExtra("sticker_pack_id");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> files = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/" + id), null, null, null, null)) {
            while (c.moveToNext()) files.add(c.getString(0));
        }
        for (String file : files) {
            try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.parse("content://" + AUTHORITY + "/stickers_asset/" + id + "/" + file), "r")) {
                assertEquals(512, BitmapFactory.decodeStream(fd.createInputStream()).getWidth());
            }
        }
        return files;
    }

    /** Makes n text stickers, opens the sheet, saves its selection on the save screen; returns how many the sheet listed. */
    private static int makeAndSave(int n) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ToolsMakerProcess().openTextEditor(home, "Hello", "Home");
        TextMakerActivity maker = Robolectric.buildActivity(TextMakerActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        int made = Prefs.getStore().getStringArray("TextStickerKey").length;
        int[] buttons = {R.id.text_sticker_btn_0, R.id.text_sticker_btn_1};
        // One tap after another, as a user taps: each sticker is drawn from the window's shared drawing canvas.
        for (int b = 0; b < n; b++) {
            maker.findViewById(buttons[b]).performClick();
            made++;
            for (int i = 0; i < 2000 && Prefs.getStore().getStringArray("TextStickerKey").length < made; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
        maker.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        Fragment page = maker.getSupportFragmentManager().findFragmentById(R.id.maker_layout);
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_sticker");
        RecyclerView.Adapter<?> list = ((RecyclerView) sheet.getDialog().findViewById(R.id.sticker_rv)).getAdapter();
        int saved = made;
        SearchActivityTest.await(() -> list.getItemCount() >= saved); // the sheet reads the saved list off the main thread
        int listed = list.getItemCount();
        sheet.getDialog().findViewById(R.id.complete_btn).performClick();
        Intent save = null;
        for (int i = 0; i < 2000 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(maker).getNextStartedActivity();
        }
        EditorSaveActivity saver = Robolectric.buildActivity(EditorSaveActivity.class, save).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the save screen's repeat-tap guard
        saver.findViewById(R.id.save_btn).performClick();
        // The save ends with the box pack built from the whole selection, then the dialog's outcome
        // or, with WhatsApp on the phone, the box pack sent to it.
        SimulateDownloadDialog.DialogState state = SimulateDownloadDialog.DialogState.PREPARE;
        enable = null;
        for (int i = 0; i < 2000 && enable == null && (state == SimulateDownloadDialog.DialogState.PREPARE || state == SimulateDownloadDialog.DialogState.CONNECT); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // the save's pauses run on the main looper's clock
            Intent sent = shadowOf(saver).getNextStartedActivity();
            if (sent != null) enable = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            Fragment saveFragment = saver.getSupportFragmentManager().findFragmentById(R.id.container);
            Fragment dialog = saveFragment.getChildFragmentManager().findFragmentByTag("sticker_add_wa");
            state = dialog == null ? state : ((SimulateDownloadDialog) dialog).getState();
        }
        return listed;
    }
}
