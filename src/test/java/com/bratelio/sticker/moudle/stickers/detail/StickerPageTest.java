/*
 * Exercises the sticker detail page end to end: opening by id, download with and without
 * watermark, share, report, a mix sticker, and an HD sticker that waits for a rewarded ad. Most
 * tests ask ContentOpener to open a sticker and take the intent it starts through started. They
 * build StickerDetailActivity from that intent, then poll with await until the detail fragment's
 * download button has a click listener. Results are read from side effects: the latest toast,
 * files in the public Pictures folder and app files, preferences, ad manager state and started
 * intents. Each poll stops after 400 rounds of 50 ms, about 20 seconds, and leaves the assertion
 * after it to fail.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bratelio.sticker.moudle.detail.PackPageTest;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.moudle.tag.TagPagesTest;
import com.bratelio.sticker.pojo.MixSticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adconfig.AdConfig;
import admanager.AdManager;
import app.ads.LocalStickerHelper;
import app.nav.ContentOpener;
import app.store.Prefs;
import com.telegramsticker.tgsticker.R;
import hq.RewardDialog;
import standin.LinkServer;
import sticker.item.StickerItem;
import testing.BackendRule;
import testing.TestApp;

/** The sticker page as the app opens it by a sticker id, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerPageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns null when the opener starts nothing within the wait, which
     * anIdTheServerDoesNotKnowOpensNothing relies on.
     */
    private Intent opened(String id) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openStickerById(app, id, "test");
        return started(app);
    }

    /** The next activity the app starts, once the opener has readied it. */
    private static Intent started(Application app) throws InterruptedException {
        Intent intent = null;
        // Sleeps before idling so background work has time to post to the main looper; gives null
        // after 400 rounds of 50 ms.
        for (int i = 0; i < 400 && intent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Idles the main looper between checks and gives up silently after 400 rounds, so callers must
     * assert on their own. The final idle runs work posted by the last change before the caller
     * looks.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The sticker page's own view (its header holds the buttons), once the sticker has loaded and the buttons listen. */
    private View stickerPage(String id) throws Exception {
        StickerDetailActivity page = Robolectric.buildActivity(StickerDetailActivity.class, opened(id)).setup().get();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The download button only gets a listener once the sticker has loaded, so this marks the
        // page as ready.
        await(() -> detail.requireView().findViewById(R.id.download_btn).hasOnClickListeners());
        return detail.requireView();
    }

    private static File inGallery(String id) {
        // The folder name is the app name with all whitespace removed, under the public Pictures
        // directory; the file is the sticker id plus .png.
        String folder = RuntimeEnvironment.getApplication().getString(R.string.app_name).replaceAll("\\s", "");
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder), id + ".png");
    }

    private static boolean saved() {
        String toast = ShadowToast.getTextOfLatestToast();
        // A save counts only when the latest toast starts with "Saved: "; no toast, or any other
        // text, reads as not saved.
        return toast != null && toast.startsWith("Saved: ");
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void aStickerIdOpensItsPageWithRelatedStickers() throws Exception {
        Intent intent = opened("s_dogs_1");
        assertNotNull(intent);
        assertEquals("s_dogs_1", intent.getStringExtra("sticker"));
        Activity page = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        assertTrue(TagPagesTest.awaitItems(page, 2) >= 2);
    }

    @Test
    public void anIdTheServerDoesNotKnowOpensNothing() throws Exception {
        // An unknown id makes the opener start no activity, so started runs out its wait and
        // returns null.
        assertNull(opened("s_none"));
    }

    @Test
    public void downloadSavesTheStickerWithItsWatermarkToTheGallery() throws Exception {
        stickerPage("s_dogs_1").findViewById(R.id.download_btn).performClick();
        await(StickerPageTest::saved);
        File saved = inGallery("s_dogs_1");
        assertTrue(saved.length() > 0);
        File sticker = RuntimeEnvironment.getApplication().getFileStreamPath("s_dogs_1.webp");
        // The gallery copy must differ byte for byte from the downloaded webp in app files, which
        // is how the watermark is detected.
        assertFalse(java.util.Arrays.equals(bytes(sticker), bytes(saved)));
    }

    /** The ad stand-in fills the no-watermark placement and rewards at once: the sticker is unlocked and saved as it is. */
    @Test
    public void theNoWatermarkDownloadSavesTheStickerAfterTheRewardedAd() throws Exception {
        stickerPage("s_dogs_2").findViewById(R.id.nowater_btn).performClick();
        await(StickerPageTest::saved);
        assertTrue(StickerItem.Companion.isWaterMarkUnlocked("s_dogs_2"));
        File sticker = RuntimeEnvironment.getApplication().getFileStreamPath("s_dogs_2.webp");
        // Without the watermark, the gallery copy is byte-identical to the stored webp.
        assertArrayEquals(bytes(sticker), bytes(inGallery("s_dogs_2")));
    }

    @Test
    public void withoutARewardedAdTheNoWatermarkDownloadSavesNothing() throws Exception {
        View page = stickerPage("s_dogs_3");
        // Waits until the sdhr1 placement has an ad loaded, then closes it, so the click finds no
        // rewarded ad to show.
        await(() -> AdManager.getInstance().getAd(AdConfig.getAdInfo("sdhr1"), false) != null);
        AdManager.getInstance().close(AdConfig.getAdInfo("sdhr1"));
        page.findViewById(R.id.nowater_btn).performClick();
        // A condition that never holds makes await run its full 20 seconds of idling, giving any
        // late save time to appear before the negative checks.
        await(() -> false);
        assertFalse(StickerItem.Companion.isWaterMarkUnlocked("s_dogs_3"));
        assertFalse(inGallery("s_dogs_3").exists());
    }

    /** The title bar's share makes the sticker's short link with the link service, then shows the share sheet over the page. */
    @Test
    public void shareMakesTheStickersLinkAndShowsTheShareSheet() throws Exception {
        LinkServer links = new LinkServer();
        links.start(0);
        try {
            // The link service's base URL preference is pointed at the local link server before
            // the page is built, so the share link must begin with that URL.
            Prefs.getInstance().putString("link_base_url", links.baseUrl());
            StickerDetailActivity page = Robolectric.buildActivity(StickerDetailActivity.class, opened("s_love_1")).setup().get();
            Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            await(() -> detail.requireView().findViewById(R.id.download_btn).hasOnClickListeners());
            PackPageTest.iconOf(page.findViewById(R.id.title_bar), R.drawable.icon_detail_share).performClick();
            await(() -> page.getSupportFragmentManager().findFragmentByTag("share_dlg") != null);
            assertNotNull(page.getSupportFragmentManager().findFragmentByTag("share_dlg"));
            assertTrue(page.getSupportFragmentManager().findFragmentByTag("share_dlg").requireArguments().getString("link").startsWith(links.baseUrl()));
            // The link-making dialog closes by itself; the page and its sheet stay.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
            assertFalse(page.isFinishing());
        } finally {
            // Stopped in finally so the server is released even when an assertion throws.
            links.stop();
        }
    }

    @Test
    public void theMenusReportOpensTheReportPageForTheSticker() throws Exception {
        StickerDetailActivity page = Robolectric.buildActivity(StickerDetailActivity.class, opened("s_love_2")).setup().get();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        await(() -> detail.requireView().findViewById(R.id.download_btn).hasOnClickListeners());
        PackPageTest.iconOf(page.findViewById(R.id.title_bar), R.drawable.menu_icon).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("sticker_menu") != null);
        page.getSupportFragmentManager().findFragmentByTag("sticker_menu").requireView().findViewById(R.id.report_btn).performClick();
        Intent report = null;
        // Idles up to 100 times without sleeping; if no activity starts, report stays null and the
        // class-name check throws.
        for (int i = 0; i < 100 && report == null; i++) {
            ShadowLooper.idleMainLooper();
            report = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(ReportPageActivity.class.getName(), report.getComponent().getClassName());
    }

    /**
     * A mix sticker, as a tap on a search result's mix makes it (a picture in files/MixTool and an id the backend does
     * not know), opens its page: the page shows the picture, takes no thread of the app down while it readies the
     * sticker's file, and adds the sticker to the phone's stickers.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMixStickerShowsItsPictureAndIsAdded() throws Exception {
        // Prepares real drawing and image loading so the pixel checks below see the decoded
        // picture.
        TestApp.loadNativeGraphics();
        TestApp.javaFresco();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "MixTool");
        dir.mkdirs();
        // A 512 by 512 picture, red on the left half and blue from x = 256 on, so samples at a
        // quarter and three quarters of the width tell the halves apart.
        Bitmap made = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.RED);
        new Canvas(made).drawRect(256, 0, 512, 512, new Paint() {{ setColor(Color.BLUE); }});
        File picture = new File(dir, "sticker_mix1.webp");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Lossless WEBP keeps the colours exact for the equality checks.
            made.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        MixSticker mix = new MixSticker();
        mix.setOnlineId("sticker_mix1");
        mix.setPath(picture.getAbsolutePath());
        mix.setMixText("Hello");
        mix.setSourceOnlineId("s_cats_1");
        // The mix's source points at the backend's file URL for s_cats_1.
        mix.setSourceOriginal(backend.server.baseUrl() + "/v1/files/ph-s_cats_1.png");
        mix.setMaterial(Material.Companion.createDefault());
        List<Throwable> died = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of crashing, so the test can
        // require that no thread died; the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            ContentOpener.openMixSticker(app, mix, "MixSticker");
            Intent intent = started(app);
            // visible() gives the preview a real size, which the drawing below needs.
            StickerDetailActivity page = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().visible().get();
            await(() -> page.findViewById(R.id.sticker_preview) != null);
            View preview = page.findViewById(R.id.sticker_preview);
            // Drawn until the picture is in and past its fade-in.
            Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
            // Redraws the preview up to 2000 times, each after a 10 ms sleep and 300 ms of looper
            // time, until the pixel at a quarter of the width and 20 px down is fully opaque.
            for (int i = 0; i < 2000 && Color.alpha(shown.getPixel(shown.getWidth() / 4, 20)) < 255; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
                shown.eraseColor(Color.TRANSPARENT);
                preview.draw(new Canvas(shown));
            }
            assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 4, 20));
            assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, 20));
            View download = page.findViewById(R.id.download_btn);
            await(download::hasOnClickListeners);
            download.performClick();
            // The download on a mix sticker must register sticker_mix1.webp as a local sticker.
            await(() -> LocalStickerHelper.isLocalSticker("sticker_mix1.webp"));
            assertTrue(LocalStickerHelper.isLocalSticker("sticker_mix1.webp"));
            assertEquals(new ArrayList<Throwable>(), died);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** An unpaid user's HD sticker waits for the rewarded ad (pdr1, the stand-in rewards at once), then downloads. */
    @Test
    public void anHdStickerIsAddedToWhatsAppOnlyAfterTheRewardedAd() throws Exception {
        // Remote config allows rewards and the SD add-to-WhatsApp option, and a com.whatsapp
        // package is registered with the package manager, so the add button has a target.
        Map<String, Object> config = new HashMap<>();
        config.put("reward_allowed", true);
        config.put("add_wa_sd_enabled", true);
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), config);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        View page = stickerPage("s_cats_1");
        // Waits until the pdr1 placement has an ad loaded, so the click shows the reward dialog.
        await(() -> AdManager.getInstance().getAd(AdConfig.getAdInfo("pdr1"), false) != null);
        page.findViewById(R.id.add_wa_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        // Before the reward button is pressed, the sticker must not be local yet.
        assertFalse(LocalStickerHelper.isLocalSticker("s_cats_1.webp"));

        ShadowDialog.getLatestDialog().findViewById(R.id.reward_btn).performClick();
        await(() -> LocalStickerHelper.isLocalSticker("s_cats_1.webp"));
        assertTrue(LocalStickerHelper.isLocalSticker("s_cats_1.webp"));
        // The presenter resets the count after the download returns, just after the file lands.
        await(() -> Prefs.getInstance().getLong("hd_sticker_download_count") != -1);
        assertEquals(0, Prefs.getInstance().getLong("hd_sticker_download_count"));
    }
}
