/*
 * Robolectric tests of StickerPreviewActivity. Each test starts it through launchPreview with a
 * pack id, an optional Telegram pack name, the shown sticker, the sticker list and optional ids,
 * then builds the activity from the intent that call started. They cover the daily download limit
 * refusing a download, the send button opening the pack's add link in Telegram, and the WhatsApp
 * button boxing the sticker and sending WhatsApp's enable intent. Asynchronous steps are awaited
 * by polling the started activities while the main looper runs tasks due within 100 ms each round.
 */
package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ads.PackBoxHelper;
import app.ads.ShareFeatureCheck;
import com.bratelio.sticker.pack.StickerContentProvider;
import org.robolectric.shadows.ShadowActivity;
import standin.BackendServer;
import core.AppContext;
import limit.DailyLimit;
import testing.TestApp;

/** The full-screen sticker preview, started as the pack page starts it. */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewTest {

    @Test
    public void aDownloadPastTheDaysLimitIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Map<String, Object> values = new HashMap<>();
        values.put("download_limit_enabled", true);
        // One free download is allowed and spent by increase before the page opens, so the tap is
        // refused with the limit toast.
        values.put("free_download_limit", 1L);
        TestApp.remoteConfig(app, values);
        DailyLimit.Download.increase();

        ArrayList<String> stickers = new ArrayList<>(Arrays.asList("s_love_1", "s_love_2"));
        StickerPreviewActivity.launchPreview(app, "p_love", null, "s_love_1", stickers, null, true, false, "test", 0, 0);
        // The started intent is caught from the shadow application, and the page is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        StickerPreviewActivity page = Robolectric.buildActivity(StickerPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.download_btn).performClick();
        assertEquals(page.getString(R.string.today_download_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendOpensTheTelegramPackInTelegram() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestApp.startFirebase(app);
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
        // Runs after Telegram is installed, so the check sees it.
        ShareFeatureCheck.check();

        ArrayList<String> stickers = new ArrayList<>(Arrays.asList("s_love_1", "s_love_2"));
        ArrayList<String> tgIds = new ArrayList<>(Arrays.asList("tg1", "tg2"));
        // love_pack is the Telegram name that ends up in the add link asserted below.
        StickerPreviewActivity.launchPreview(app, "p_love", "love_pack", "s_love_1", stickers, tgIds, true, false, "test", 0, 0);
        StickerPreviewActivity page = Robolectric.buildActivity(StickerPreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.send_btn).performClick();
        Intent sent = null;
        // Each round sleeps 50 ms, runs main-looper tasks due within the next 100 ms, then reads
        // the next started activity, for up to 400 rounds.
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sent = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("org.telegram.messenger", sent.getPackage());
        assertEquals(Uri.parse("https://t.me/addstickers/love_pack"), sent.getData());
    }

    @Test
    public void addToWhatsAppPutsTheStickerInTheBoxAndOffersTheBoxPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestApp.startFirebase(app);
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.telegramsticker.tgsticker.stickercontentprovider");
        // A local backend started with port 0 and set as the app's backend. Its base URL forms the
        // sticker file URLs.
        BackendServer server = new BackendServer();
        server.start(0);
        TestApp.useBackend(server);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        ArrayList<String> stickers = new ArrayList<>();
        // Each sticker is a URL on that server of the form base/v1/files/ph-<id>.png, while ids
        // keeps the bare ids.
        for (String id : Arrays.asList("s_love_1", "s_love_2")) stickers.add(server.baseUrl() + "/v1/files/ph-" + id + ".png");
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("s_love_1", "s_love_2"));
        StickerPreviewActivity.launchPreview(app, "p_love", null, stickers.get(0), stickers, ids, true, false, "test", 0, 0);
        StickerPreviewActivity page = Robolectric.buildActivity(StickerPreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.add_wa_btn).performClick();
        Intent enable = null;
        for (int i = 0; i < 400 && enable == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            ShadowActivity.IntentForResult sent = shadowOf(page).getNextStartedActivityForResult();
            // An activity started for result is unwrapped to the intent under EXTRA_INTENT. The
            // loop ends once that intent is found.
            if (sent != null) enable = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // The server is stopped before the assertions, so a failing assertion leaves no server
        // running.
        server.stop();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        // The boxed sticker is named by its id plus .webp: s_love_1 becomes s_love_1.webp.
        assertTrue(PackBoxHelper.isStickerBoxed("s_love_1.webp"));
    }
}
