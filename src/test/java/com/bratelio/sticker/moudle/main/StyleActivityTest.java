/*
 * Exercises StyleActivity against a local backend server: deep links handed over as new intents,
 * the bottom bar's tabs, the home maker button, the emoji maker guide's two remote-config
 * variants, the services started while the screen lives, and the two ways back exits. Every test
 * builds the screen through start(), which applies the remote config first and keeps the
 * controller in main. tearDown then pauses, stops and destroys any screen still held, stops the
 * server and resets the config to empty. Results that come from background work are awaited by
 * sleeping on the test thread and idling the main looper in turns.
 */
package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telegramsticker.tgsticker.R;
import com.bratelio.avatar.ui.editor.AvatarEditorActivity;
import com.bratelio.sticker.data.external.WAIntentService;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import com.bratelio.sticker.moudle.main.task.PackStickerTaskActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import adconfig.AdConfig;
import app.gallery.GalleryDialogFragment;
import admanager.AdManager;
import ads.AdInfo;
import ads.AdPlacements;
import app.util2.DebugUtils;
import core.AppContext;
import emoji.guide.EmojiMakerGuideDialog;
import standin.BackendServer;
import testing.TestApp;

/** The main screen: its tabs, its maker button, its deep links, its exit. */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Set by start(); tearDown destroys it when non-null, so a test that has already destroyed it
     * sets it to null.
     */
    private ActivityController<StyleActivity> main;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.telegramsticker.tgsticker.firebaseinitprovider");
        server = new BackendServer();
        server.start(0);
        // Debug mode together with the super API host sends the app's API requests to the local
        // server's base URL.
        DebugUtils.setDebugMode(true);
        DebugUtils.setSuperApiHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
        // An empty config keeps one test's remote values from reaching the next.
        config(Map.of());
    }

    private static void config(Map<String, Object> values) {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), values);
    }

    /** Starts the main screen under the given remote config values. */
    private StyleActivity start(Map<String, Object> values) {
        config(values);
        main = Robolectric.buildActivity(StyleActivity.class, new Intent(app, StyleActivity.class)).setup();
        return main.get();
    }

    /** The next screen started within a few seconds, or null. */
    private Intent nextStarted() throws InterruptedException {
        Intent next = null;
        // At most 667 rounds: about 20 s of real sleep (667 × 30 ms) and about 67 s of looper time
        // (667 × 100 ms), stopping at the first started activity.
        for (int i = 0; i < 667 && next == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void eachDeepLinkOpensItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so links are delivered, and any failure reported,
        // in a fixed order.
        Map<String, Class<?>> targets = new LinkedHashMap<>();
        targets.put("/s/s_cats_1", StickerDetailActivity.class);
        targets.put("/u/u_ana", UserDetailActivity.class);
        targets.put("/c/c_1?style=201", CardActivity.class);
        targets.put("/b/b_faves", BookmarkDetailActivity.class);
        targets.put("/m/downloading", PackStickerTaskActivity.class);
        start(Map.of());
        // Drops the activities started during setup, so the first nextStarted() sees only the
        // screen the link opens.
        shadowOf(app).clearNextStartedActivities();
        for (Map.Entry<String, Class<?>> target : targets.entrySet()) {
            // A link reaching the running main screen, as the splash hands it over.
            Intent link = new Intent(app, StyleActivity.class)
                    .putExtra("deep_link", Uri.parse("meme://sticker.style" + target.getKey()))
                    .putExtra("link_type", "link_short");
            // Pause, new intent and resume play out a link reaching a main screen that is already
            // running.
            main.pause().newIntent(link).resume();
            Intent next = nextStarted();
            // The link path is the assertion message, so a failure names the link that went wrong.
            assertEquals(target.getKey(), target.getValue().getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theBottomBarShowsTheTappedTabAndHidesTheOthers() {
        StyleActivity activity = start(Map.of());
        ViewGroup bar = activity.findViewById(R.id.main_pager_indicator);
        // Child i of the bar is expected to show the container at tabs[i].
        int[] tabs = {R.id.style_content, R.id.search_content, R.id.mine_content};
        assertEquals(tabs.length, bar.getChildCount());
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            // One second of looper time lets the fragment transactions and visibility changes
            // settle before checking.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (int tab : tabs) {
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(tab);
                assertEquals(tab == tabs[i], activity.findViewById(tab).getVisibility() == View.VISIBLE);
                // Both the container view and its fragment are checked: only the tapped tab's view
                // is VISIBLE, and only its fragment is resumed and not hidden.
                assertEquals(tab == tabs[i], shown.isResumed() && !shown.isHidden());
            }
        }
    }

    @Test
    public void theHomeMakerButtonOpensTheGalleryEditor() {
        StyleActivity activity = start(Map.of());
        activity.findViewById(R.id.ngallery).performClick();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.style_content);
        // The editor is found through the home fragment's child manager, not the activity's, since
        // the home tab opens it itself.
        assertTrue(home.getChildFragmentManager().findFragmentByTag("gallery_editor") instanceof GalleryDialogFragment);
    }

    /** The emoji editors started since the last call. */
    private List<Intent> editorsStarted() {
        List<Intent> editors = new ArrayList<>();
        // Drains the whole started-activity queue, so starts that are not the editor are thrown
        // away and the next call sees only newer ones.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (String.valueOf(next.getComponent()).contains(AvatarEditorActivity.class.getName())) {
                editors.add(next);
            }
        }
        return editors;
    }

    @Test
    public void theNewUserGuideShowsTheEmojiMakerGuideInVariantAAndOpensTheEditorOnceInVariantB() {
        // Variant B is value 2 of new_user_show_emoji_maker_guide and variant A value 1; both name
        // template t_1.
        Map<String, Object> variantB = Map.of("new_user_show_emoji_maker_guide", 2L, "pack_emoji_maker_template_id", "t_1");
        StyleActivity activity = start(Map.of("new_user_show_emoji_maker_guide", 1L, "pack_emoji_maker_template_id", "t_1"));
        // In variant A the guide dialog, tagged with its class name, is shown and no editor
        // starts.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(EmojiMakerGuideDialog.class.getName()) instanceof EmojiMakerGuideDialog);
        assertTrue(editorsStarted().isEmpty());
        main.pause().stop().destroy();

        // A fresh screen in variant B opens the editor exactly once, carrying t_1 as templateId.
        start(variantB);
        List<Intent> editors = editorsStarted();
        assertEquals(1, editors.size());
        assertEquals("t_1", editors.get(0).getStringExtra("templateId"));
        main.pause().stop().destroy();
        // A second variant B screen opens no editor, so the first open is remembered beyond a
        // single screen instance.
        start(variantB);
        assertTrue(editorsStarted().isEmpty());
    }

    @Test
    public void theMainScreenStartsItsServicesWhileItLives() {
        start(Map.of());
        // main_actived in AppContext is TRUE while the screen lives and is null again after
        // destroy.
        assertEquals(Boolean.TRUE, AppContext.get("main_actived"));
        assertEquals(WAIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second service is checked only after 15 seconds of looper time, which also covers a
        // start that is posted with a delay.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(LittleBoyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.pause().stop().destroy();
        // Nulling main keeps tearDown from destroying the screen a second time.
        main = null;
        assertNull(AppContext.get("main_actived"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // No quit ad placement in the config: no quit dialog.
        AdManager.getInstance().close(AdConfig.getAdInfo(AdPlacements.mainQuit()));
        // With the mainQuit ad closed and ad_positions an empty map, there is no quit ad, so back
        // takes the double-press path.
        StyleActivity activity = start(Map.of("ad_positions", "{}"));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let the first press lapse, so the next press counts as a
        // first press again and only the one after it exits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse("the count starts again after two seconds", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAQuitAdBackShowsTheQuitDialogWhoseQuitButtonExits() throws Exception {
        // The quit ad arrives after the main screen has resumed (one there on resume is shown then).
        AdInfo quitAd = AdConfig.getAdInfo(AdPlacements.mainQuitPreShow());
        // Any cached quit ad is closed first, so the ad found below is one loaded after the screen
        // resumed.
        AdManager.getInstance().close(quitAd);
        StyleActivity activity = start(Map.of());
        // Up to 1000 rounds of preload, a 20 ms sleep and a looper idle (about 20 s of sleep)
        // until getAd returns an ad.
        for (int i = 0; i < 1000 && AdManager.getInstance().getAd(quitAd, false) == null; i++) {
            AdManager.getInstance().preload(quitAd);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.onBackPressed();
        // Idling lets the dialog's fragment transaction commit before it is looked up by the
        // main_quit_dlg tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("main_quit_dlg");
        assertFalse(activity.isFinishing());
        dialog.requireView().findViewById(R.id.quit_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
