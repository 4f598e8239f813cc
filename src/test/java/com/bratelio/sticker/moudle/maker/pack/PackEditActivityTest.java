/*
 * Exercises the pack editor through the presenter of its PackEditFragment. Sticker files are
 * written as 512x512 lossless WebP in app storage and added by name, and each add is awaited until
 * the presenter contains that name. One test submits two stickers and expects the min_6_tip toast
 * with no new pack. Another expects a 31st sticker to show max_30_tip and stay out. A third
 * expects three stickers to give a provider pack of three, a wrapped ENABLE_STICKER_PACK intent
 * with the pack id, and the pack's name in Mine's created view. The last feeds a PNG through the
 * Gallery button's pick and crop results and expects one new green local sticker.
 */
package com.bratelio.sticker.moudle.maker.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;
import com.telegramsticker.tgsticker.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.stickers.ui.PackEditFragment;
import com.bratelio.sticker.moudle.main.mine.MinePackPageActivity;
import testing.ComposeTree;
import mellatia.PackEditPresenter;
import testing.TestApp;

/** The pack editor makes a local pack of the stickers picked, lists it in Mine and hands it to WhatsApp; fewer than three make none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackEditActivityTest {
    /**
     * Rebuilt in setUp for every test, together with the presenter taken from its fragment.
     */
    private PackEditActivity activity;
    private PackEditPresenter presenter;

    @Before
    public void setUp() {
        TestApp.loadNativeGraphics();
        // The provider reads the store links from the remote config.
        TestApp.startFirebase(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.telegramsticker.tgsticker.stickercontentprovider");
        activity = Robolectric.buildActivity(PackEditActivity.class).setup().get();
        // Runs work posted during setup before the fragment is looked up in the edit_layout
        // container.
        ShadowLooper.idleMainLooper();
        PackEditFragment fragment = (PackEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.edit_layout);
        presenter = fragment.getPresenter();
    }

    /**
     * Writes a solid 512x512 lossless WebP named made_i.webp and returns that bare name, which the
     * presenter takes. Red is 8*i, so files differ and stay in range up to i = 31 (248).
     */
    private String sticker(int i) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(8 * i, 0, 0));
        String name = "made_" + i + ".webp";
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        return name;
    }

    /**
     * Polls about 20 seconds at 10 ms steps, draining the main looper each time, and then asserts
     * so a timeout fails at once.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void twoStickersAreRefused() throws Exception {
        // Pack count kept to show afterwards that the refused submit wrote nothing.
        int before = StickerUriHelper.getAllPacks(activity).size();
        for (int i = 0; i < 2; i++) {
            String name = sticker(i);
            presenter.addSticker(name);
            // Each add is awaited before the next, so adds never overlap and the order is fixed.
            waitFor(() -> presenter.containsSticker(name));
        }
        presenter.submitPack();
        // The refusal is seen as the latest toast matching min_6_tip.
        waitFor(() -> activity.getString(R.string.min_6_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, StickerUriHelper.getAllPacks(activity).size());
    }

    @Test
    public void thirtyFirstStickerIsRefused() throws Exception {
        // Thirty adds, made_0 to made_29, each confirmed, fill the pack before the extra one.
        for (int i = 0; i < 30; i++) {
            String name = sticker(i);
            presenter.addSticker(name);
            waitFor(() -> presenter.containsSticker(name));
        }
        // The 31st file is made_30.webp, red 240, checked by name below.
        presenter.addSticker(sticker(30));
        waitFor(() -> activity.getString(R.string.max_30_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!presenter.containsSticker("made_30.webp"));
    }

    @Test
    public void aMadePackIsSentToWhatsAppAndListedUnderCreatedInMine() throws Exception {
        // Registering a package named com.whatsapp makes the package manager list it as installed
        // while the pack is handed over.
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(wa);
        int before = StickerUriHelper.getAllPacks(activity).size();
        for (int i = 0; i < 3; i++) {
            String name = sticker(i);
            presenter.addSticker(name);
            waitFor(() -> presenter.containsSticker(name));
        }
        presenter.submitPack();
        // Waits for exactly one more pack; get(before) reads the one appended.
        waitFor(() -> StickerUriHelper.getAllPacks(activity).size() == before + 1);
        StickerPack pack = StickerUriHelper.getAllPacks(activity).get(before);
        assertEquals(3, pack.getStickers().size());
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // Caches the first started-for-result intent across polls, since reading it takes it off
        // the queue.
        waitFor(() -> sent[0] != null || (sent[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The action and pack id are read from the intent wrapped in EXTRA_INTENT, not from the
        // started one.
        Intent enable = sent[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(pack.getIdentifier(), enable.getStringExtra("sticker_pack_id"));

        // Opened with "create" set to true; the check passes only if the Compose tree shows the
        // new pack's name.
        MinePackPageActivity mine = Robolectric.buildActivity(MinePackPageActivity.class, new Intent().putExtra("create", true)).setup().get();
        // The ternary turns false into null, which keeps ComposeTree.waitFor polling; a non-null
        // result means the text was found.
        assertTrue(ComposeTree.INSTANCE.waitFor(() -> ComposeTree.INSTANCE.hasText(mine, pack.getName()) ? true : null) != null);
    }

    /** The Gallery button: a picture picked and cropped becomes a sticker of the user's, picked for the pack. */
    @Test
    public void galleryPictureJoinsThePack() throws Exception {
        // Storage and media read permissions are granted up front, so no permission request stands
        // before the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        android.view.View gallery = activity.findViewById(R.id.mask_btn);
        // Asserts that mask_btn carries the maker_gallery label, so the tap below hits the Gallery
        // button.
        assertEquals(activity.getString(R.string.maker_gallery), ((android.widget.TextView) gallery).getText().toString());
        gallery.performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitFor(() -> pick[0] != null || (pick[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_PICK, pick[0].intent.getAction());
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick result as if the user chose the PNG, passing its file Uri as the data.
        shadowOf(activity).receiveResult(pick[0].intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        waitFor(() -> crop[0] != null || (crop[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The crop request names the output Uri; the test writes the same green bitmap there
        // itself and answers in the cropper's place.
        android.net.Uri output = crop[0].intent.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        File cut = new File(output.getPath());
        // The output's folder may not exist yet, so it is created before writing.
        cut.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cut)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop[0].intent, android.app.Activity.RESULT_OK, new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, output));
        waitFor(() -> presenter.getStickerCount() == 1);
        // The first local sticker id is taken as the one just made and must also be in the
        // presenter.
        String name = app.ads.LocalStickerHelper.getLocalStickerIds()[0];
        assertTrue(presenter.containsSticker(name));
        int centre = android.graphics.BitmapFactory.decodeFile(new File(activity.getFilesDir(), name).getPath()).getPixel(256, 256);
        // The tolerances, green over 240 and red under 10, allow small colour shifts from
        // re-encoding; sampling (256, 256) takes the output's centre.
        assertTrue(Color.green(centre) > 240 && Color.red(centre) < 10);
    }
}
