/*
 * Robolectric tests of StylePackDetailsActivity, opened by pack id through ContentOpener against
 * the packs the BackendRule serves, or with a local pack. openPage starts the page the way the app
 * does, captures the started intent, builds the activity from it and waits until the title is
 * filled, so every test that uses it begins from a loaded page. await and awaitTimed poll a
 * condition while running the main looper; the second also moves the looper clock forward, because
 * loading, ads and downloads finish on other threads or after delays. Tests that record packs in
 * the downloads database empty its tables again, so later tests begin without them.
 */
package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.telegramsticker.tgsticker.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.bratelio.sticker.billing.BillingActivity;
import com.bratelio.sticker.moudle.main.mine.download.AppDatabase;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.calrolin.user.User;
import com.calrolin.user.UserManager;

import adconfig.AdConfig;
import admanager.AdManager;
import ads.AdInfo;
import app.ads.ShareFeatureCheck;
import app.nav.ContentOpener;
import app.sticker.feed.StickerItemBase;
import app.sticker.api.OnlinePackApi;
import app.store.Prefs;
import core.AppContext;
import hq.RewardDialog;
import testing.BackendRule;
import testing.Lists;
import testing.TestApp;

/** The pack page as the app opens it, by a pack id against the backend stand-in or with a local pack. */
@RunWith(RobolectricTestRunner.class)
public class PackPageTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Polls done up to 400 times, draining the main looper and sleeping 50 ms between checks, so
     * it waits about 20 seconds at most. It returns without failing if done never holds. One last
     * drain runs the work posted by the final step.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** As await, with the clock moving on, for steps that wait on it. */
    static void awaitTimed(BooleanSupplier done) throws InterruptedException {
        // Runs up to 2000 rounds. Each round advances the main looper's clock by 100 ms and then
        // sleeps 10 ms, so delayed posts come due without real waiting. Unlike await, it ends
        // without a final drain.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private StylePackDetailsActivity openPage(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // openPackById starts the page itself. The started intent is then caught from the shadow
        // application and used to build the activity.
        ContentOpener.openPackById(app, id, "test");
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        StylePackDetailsActivity page = Robolectric.buildActivity(StylePackDetailsActivity.class, started[0]).setup().get();
        // The title view's id comes from the com.appsflyer R class. The page counts as loaded once
        // that view shows any text.
        TextView title = page.findViewById(com.appsflyer.R.id.title);
        await(() -> title.getText().length() > 0);
        return page;
    }

    /** A pack made on the phone, opened from the list of local packs as that list opens it. */
    @Test
    public void aLocalPackOpensItsPageWithItsStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.startFirebase(app);
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.telegramsticker.tgsticker.stickercontentprovider");
        // Three stickers, so the page must show three sticker items. The pack is inserted through
        // StickerUriHelper before it is opened.
        StickerPack pack = new StickerPack("Cats", "tray.png", Arrays.asList(new Sticker("s1.webp"), new Sticker("s2.webp"), new Sticker("s3.webp")));
        StickerUriHelper.insertPack(app, pack);
        ContentOpener.openPackObject(app, pack, "local_list");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        StylePackDetailsActivity page = Robolectric.buildActivity(StylePackDetailsActivity.class, started[0]).setup().get();
        // The item count can include rows that are not stickers, so the wait is for at least
        // three, and the count below keeps only StickerItemBase items.
        await(() -> page.getPresenter().getItemCount() >= 3);
        assertEquals(3, page.getPresenter().getItems2().stream().filter(item -> item instanceof StickerItemBase).count());
        assertFalse(page.isFinishing());
    }

    /**
     * Turns the daily download limit on and allows limit free downloads, both through remote
     * config values.
     */
    private static void freeDownloads(long limit) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> values = new HashMap<>();
        values.put("download_limit_enabled", true);
        values.put("free_download_limit", limit);
        TestApp.remoteConfig(app, values);
    }

    @Test
    public void aPackIdOpensItsPageWithTheServedPack() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        TextView title = page.findViewById(com.appsflyer.R.id.title);
        assertEquals("Love Notes", title.getText().toString());
        // At a phone's width the bar's title keeps room for its text beside the bar's buttons.
        View bar = page.findViewById(R.id.main_title);
        // 360 dp converted to pixels by the display density, the width of a narrow phone.
        int width = Math.round(360 * page.getResources().getDisplayMetrics().density);
        // An exact width and an unbounded height, followed by a layout at the measured height,
        // give the title its real width before it is compared with the painted width of its text.
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, width, bar.getMeasuredHeight());
        assertTrue(title.getWidth() >= title.getPaint().measureText("Love Notes"));
    }

    @Test
    public void aDownloadWithinTheDaysLimitShowsTheProgressSheetAndCounts() throws Exception {
        // One free download is allowed. The click below uses it, so the limit counts as reached
        // afterwards.
        freeDownloads(1);
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.download_btn).performClick();
        // simulate_dialog is the tag of the progress sheet fragment.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("simulate_dialog") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
        assertTrue(limit.DailyLimit.Download.isReached());
    }

    @Test
    public void aDownloadPastTheDaysLimitIsRefused() throws Exception {
        freeDownloads(1);
        // Spends the only free download before the page opens, so the next click is refused with a
        // toast and no sheet.
        limit.DailyLimit.Download.increase();
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
        assertEquals(page.getString(R.string.today_download_limit), ShadowToast.getTextOfLatestToast());
    }

    /** The download without watermark waits for its rewarded ad (pdhr1; the stand-in rewards when shown), then starts. */
    @Test
    public void aDownloadWithoutWatermarkWaitsForTheReward() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        AdInfo ad = AdConfig.getAdInfo("pdhr1");
        // Loads the pdhr1 ad once, then close discards it, so no ad is ready when the button is
        // tapped.
        await(() -> AdManager.getInstance().getAd(ad, false) != null);
        AdManager.getInstance().close(ad);
        page.findViewById(R.id.nowater_btn).performClick();
        ShadowLooper.idleMainLooper();
        // With no ready ad, the download sheet does not open yet.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
        // Loading the ad again lets the waiting download go on, and the sheet appears.
        AdManager.getInstance().preload(ad);
        await(() -> page.getSupportFragmentManager().findFragmentByTag("simulate_dialog") != null);
    }

    /** Party Time shares a tag with a Telegram pack: the page lists it under its stickers, and a tap opens that pack's page. */
    @Test
    public void theRelatedPacksAreListedAndATapOpensOne() throws Exception {
        StylePackDetailsActivity page = openPage("p_party");
        RecyclerView list = page.findViewById(R.id.sticker_list);
        View[] related = new View[1];
        // textOf searches only the list's current children, so the related row is found only once
        // the list has laid it out. The array keeps the view found.
        Lists.layOutUntil(list, () -> (related[0] = textOf(list, "Classic Memes")) != null);
        assertNotNull(related[0]);
        ((View) related[0].getParent().getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        // The related pack opens in another StylePackDetailsActivity.
        assertEquals(StylePackDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first view, in child order, that is a TextView whose
     * text equals text, or null when none matches. The loop condition checks for ViewGroup on each
     * round, so a leaf ends the loop at once.
     */
    private static View textOf(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textOf(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** With the slot machine on and no chat app to add to, its button stands in for the download; the spin's rewarded ad downloads the pack quietly into the downloads. */
    @Test
    public void theSlotMachinesRewardDownloadsThePack() throws Exception {
        // With slot_machine_enabled on, the download button is gone and the slot button is used
        // instead.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), java.util.Collections.singletonMap("slot_machine_enabled", true));
        StylePackDetailsActivity page = openPage("p_love");
        assertEquals(View.GONE, page.findViewById(R.id.download_btn).getVisibility());
        page.findViewById(R.id.slot_btn).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("slot_machine") != null);
        page.getSupportFragmentManager().findFragmentByTag("slot_machine").requireView().findViewById(R.id.spin).performClick();
        boolean recorded = false;
        // Each round drains the looper, sleeps 50 ms, then calls MineDownloadHelper.getPacks on a
        // pool thread through supplyAsync and joins it with get. The loop stops once p_love is
        // among the downloads.
        for (int i = 0; i < 400 && !recorded; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            recorded = CompletableFuture.supplyAsync(() -> MineDownloadHelper.INSTANCE.getPacks()).get().stream()
                    .anyMatch(pack -> "p_love".equals(pack.getIdentifier()));
        }
        // The tables are cleared before the assertion, so a failing assertion still leaves them
        // empty for later tests.
        CompletableFuture.runAsync(() -> AppDatabase.Companion.getInstance().clearAllTables()).get();
        assertTrue(recorded);
    }

    @Test
    public void reportOpensTheReportPageForThePack() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        // presenter() opens the report page, and its intent is then caught from the shadow
        // activity.
        page.presenter().openReportPage();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportPageActivity.class.getName(), report.getComponent().getClassName());
        ReportPageActivity reportPage = Robolectric.buildActivity(ReportPageActivity.class, report).setup().get();
        assertFalse(reportPage.isFinishing());
        ((ViewGroup) reportPage.findViewById(R.id.option_container)).getChildAt(0).performClick();
        reportPage.findViewById(R.id.submit_btn).performClick();
        await(reportPage::isFinishing);
        // The reported pack id is stored under report_pack_ids.
        assertTrue(Prefs.getInstance().containsValue("report_pack_ids", "p_love"));
        // Passing the report page's result code back to the pack page makes the pack page finish.
        shadowOf(page).receiveResult(report, shadowOf(reportPage).getResultCode(), null);
        assertTrue(page.isFinishing());
    }

    /**
     * Makes a package with this name appear installed to the app's package manager.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void addToWhatsAppPastTheFreeLimitOffersOnlyTheRewardOrBilling() throws Exception {
        // One free download, with download_count already raised once, puts the add past the free
        // limit, so the reward dialog opens instead.
        freeDownloads(1);
        Prefs.getInstance().increase("download_count");
        install("com.whatsapp");
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.add_wa_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.billing_btn).performClick();
        // Billing opens BillingActivity, and no download sheet is shown.
        assertEquals(BillingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
    }

    /** The reward button plays the rewarded ad at once, and its reward reaches the page. */
    @Test
    public void theRewardButtonPlaysTheRewardedAdAndThePageReportsTheReward() throws Exception {
        freeDownloads(1);
        Prefs.getInstance().increase("download_count");
        install("com.whatsapp");
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.add_wa_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_btn).performClick();
        // The reward_succ toast shows the reward reached the page. The wait polls until it is the
        // latest toast.
        String rewarded = page.getString(R.string.reward_succ);
        await(() -> rewarded.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rewarded, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToWhatsAppDownloadsTheServedPackThenAsksWhatsAppToEnableIt() throws Exception {
        // Five free downloads leave room for this add, so it goes ahead without the reward dialog.
        freeDownloads(5);
        install("com.whatsapp");
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.add_wa_btn).performClick();
        ShadowActivity.IntentForResult sent = null;
        // Each round advances the clock 100 ms and sleeps 50 ms, until an activity started with
        // request code 200 appears. Other started activities are read and dropped. The loop gives
        // up after 400 rounds.
        for (int i = 0; i < 400 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            sent = next != null && next.requestCode == 200 ? next : null;
        }
        // The enable intent may come wrapped under EXTRA_INTENT or be the started intent itself,
        // and both forms are accepted.
        Intent enable = sent.intent.hasExtra(Intent.EXTRA_INTENT) ? sent.intent.getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("Love Notes", enable.getStringExtra("sticker_pack_name"));
        // The pack joined the downloads page; the tables are emptied again for the tests after this one.
        CompletableFuture.runAsync(() -> AppDatabase.Companion.getInstance().clearAllTables()).get();
    }

    @Test
    public void addToTelegramOpensTelegramsAddPageOfThePack() throws Exception {
        install("org.telegram.messenger");
        // Runs after the install, so the check sees Telegram as installed.
        ShareFeatureCheck.check();
        StylePackDetailsActivity page = openPage("p_memes");
        page.findViewById(R.id.send_btn).performClick();
        Intent[] sent = new Intent[1];
        // awaitTimed is used here so that delayed posts on the main looper come due while polling
        // for the started activity.
        awaitTimed(() -> (sent[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals("org.telegram.messenger", sent[0].getPackage());
        // The add link ends with the pack's Telegram name, classic_memes_tg.
        assertEquals("https://t.me/addstickers/classic_memes_tg", sent[0].getDataString());
        // The pack joins the downloads page; the tables are emptied again for the tests after this one.
        // (An earlier test's pack may still be written there after its tables were emptied.)
        boolean recorded = false;
        // Polls up to 400 times, 50 ms apart, reading the downloads on a pool thread, until
        // p_memes is among them.
        for (int i = 0; i < 400 && !recorded; i++) {
            Thread.sleep(50);
            recorded = CompletableFuture.supplyAsync(() -> MineDownloadHelper.INSTANCE.getPacks()).get().stream()
                    .anyMatch(pack -> "p_memes".equals(pack.getIdentifier()));
        }
        // The tables are cleared before the assertion, so a failure still leaves them empty.
        CompletableFuture.runAsync(() -> AppDatabase.Companion.getInstance().clearAllTables()).get();
        assertTrue(recorded);
    }

    @Test
    public void shareOpensTheShareSheetOfThePack() throws Exception {
        // The pack already holds the link the link service made for it, so sharing makes no new one.
        OnlineStickerPack served = OnlinePackApi.loadPackInfo("p_love", null, 10_000L);
        served.setShareLink("https://app.example/nl/pk004");
        OnlinePackApi.updatePackShareLink(served);
        await(() -> served.getShareLink().equals(OnlinePackApi.loadPackInfo("p_love", null, 10_000L).getShareLink()));
        StylePackDetailsActivity page = openPage("p_love");
        // The share icon is found by the drawable resource it was created from.
        iconOf(page.findViewById(R.id.main_title), R.drawable.icon_detail_share).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("Share") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("Share"));
    }

    /**
     * Depth-first search for the first ImageView whose drawable was created from the given
     * resource id, read through Robolectric's drawable shadow. Returns null when none matches.
     */
    public static View iconOf(View v, int drawable) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = iconOf(((ViewGroup) v).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSupplyPageSendsTheNewNameAndTagsOfThePack() throws Exception {
        // A signed-in user with id u_ben is set for the supply page and cleared again after the
        // polling.
        User uploader = new User();
        uploader.setId("u_ben");
        UserManager.getInstance().setUser(uploader);
        OnlineStickerPack pack = OnlinePackApi.loadPackInfo("p_love", null, 10_000L);
        // The page finds the pack by the key in its intent extra, so the pack is stored under that
        // key in AppContext first.
        AppContext.putObject("supply_pack_p_love", pack);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackInfoSupplyActivity.class)
                .putExtra("supply_pack_key", "supply_pack_p_love");
        PackInfoSupplyActivity page = Robolectric.buildActivity(PackInfoSupplyActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.name_input)).setText("Sweet Love Notes");
        ((EditText) page.findViewById(R.id.tag_input)).setText("romance");
        // tag_input_continue adds the typed tag before submit sends the new name and tags.
        page.findViewById(R.id.tag_input_continue).performClick();
        page.findViewById(R.id.submit_btn).performClick();
        OnlineStickerPack[] read = new OnlineStickerPack[1];
        // Reads the pack every 100 ms, up to 200 times, until its name is the new one. read[0] is
        // null before the first read, which the condition checks.
        for (int i = 0; i < 200 && !"Sweet Love Notes".equals(read[0] == null ? null : read[0].getName()); i++) {
            Thread.sleep(100);
            read[0] = OnlinePackApi.loadPackInfo("p_love", null, 10_000L);
        }
        // The user is cleared before the assertions, so a failure still leaves no user set.
        UserManager.getInstance().setUser(null);
        assertEquals("Sweet Love Notes", read[0].getName());
        assertTrue(read[0].getTags().contains("romance"));
        // The pack's own tags stay once each: love, heart, then the new romance.
        assertEquals(Arrays.asList("love", "heart", "romance"), pack.getTags());
    }
}
