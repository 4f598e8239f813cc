package com.bratelio.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ads.PackHelper;
import app.store.Prefs;
import app.util2.DebugUtils;
import core.AppContext;
import standin.BackendServer;
import standin.LinkServer;
import testing.TestApp;

/**
 * The app's start, as `tools/start` runs it: MainApplication from the manifest, the launcher intent
 * (or the VIEW intent of the deep link in -Dstart.link), the looper run until each screen has handed
 * over, and a PNG of each screen reached in target/screens/. The backend is the stand-in, on a
 * loopback port, set as the API host through the debug settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        TestApp.loadNativeGraphics();
        // Android creates the manifest's providers before the app runs; Robolectric leaves them to
        // the test. Firebase starts from its provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.telegramsticker.tgsticker.firebaseinitprovider");
        server = new BackendServer();
        server.start(0);
        DebugUtils.setDebugMode(true);
        DebugUtils.setSuperApiHost(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String link = System.getProperty("start.link", "");
        List<Activity> reached = run(link, new ArrayList<>(), null);
        if (link.isEmpty()) {
            assertEquals(StyleActivity.class, reached.get(reached.size() - 1).getClass());
        }
    }

    @Test
    public void aSharedPackLinkOpensThePack() throws Exception {
        String link = "https://site-a.example/p/p_cats";
        // The system hands the link to the splash, as the manifest asks.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(FlashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        List<Intent> opened = new ArrayList<>();
        run(link, opened, StylePackDetailsActivity.class);
        Intent last = opened.get(opened.size() - 1);
        assertEquals(StylePackDetailsActivity.class.getName(), last.getComponent().getClassName());
        // The opener hands the pack object over through AppContext, under the key the intent names.
        OnlineStickerPack pack = (OnlineStickerPack) AppContext.get(last.getStringExtra("trans_pack"));
        assertEquals("p_cats", pack.getIdentifier());
    }

    @Test
    public void aWrappedLinkToTheSiteHomeHandsItsTargetToTheMainScreen() throws Exception {
        LinkServer links = new LinkServer();
        links.start(0);
        try {
            Prefs.getInstance().putString("link_base_url", links.baseUrl());
            List<Intent> opened = new ArrayList<>();
            run("https://site-a.example/l/" + TestApp.shortCode(links, "https://site-a.example"), opened, StyleActivity.class);
            // The target has no path segment; the splash still hands it over.
            assertEquals(Uri.parse("https://site-a.example"), opened.get(0).getParcelableExtra("deep_link"));
        } finally {
            links.stop();
        }
    }

    @Test
    public void theSplashAsksForNotificationsWhileTheConfigAllowsAndHandsOverOnTheAnswer() throws Exception {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("flash_noti_request_count", 1L));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FlashActivity.class);
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, launch).setup();
        try {
            ShadowActivity.PermissionsRequest asked = null;
            for (int i = 0; i < 1000 && asked == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                asked = Shadows.shadowOf(flash.get()).getLastRequestedPermission();
            }
            assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
            // The system's prompt is up, and the splash waits for its answer.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(flash.get()).getNextStartedActivity().getAction());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertNull(Shadows.shadowOf(flash.get()).getNextStartedActivity());

            flash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
            Intent next = null;
            for (int i = 0; i < 1000 && next == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = Shadows.shadowOf(flash.get()).getNextStartedActivity();
            }
            assertEquals(StyleActivity.class.getName(), next.getComponent().getClassName());
            // One ask of the configured one: the next launch does not ask again.
            assertEquals(1, Prefs.get().getInt("notification_permission_requested_count"));
        } finally {
            flash.pause().stop().destroy();
            TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of());
        }
    }

    /** The default stickers are copied at the first start only: a later start leaves the copied files alone. */
    @Test
    public void aLaterStartDoesNotCopyTheDefaultStickersAgain() throws Exception {
        PackHelper.copyDefaultStickers(); // the first start
        File copied = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty_sticker.webp");
        assertTrue(copied.setLastModified(1000L));
        PackHelper.copyDefaultStickers(); // the next start
        assertEquals(1000L, copied.lastModified());
    }

    /**
     * Runs the screens from the launch, each intent a screen starts added to opened, until no
     * screen starts another or the next is of class stopAt.
     */
    private static List<Activity> run(String link, List<Intent> opened, Class<?> stopAt) throws Exception {
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), FlashActivity.class);
        List<Activity> reached = new ArrayList<>();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        try {
            started.add(Robolectric.buildActivity(FlashActivity.class, intent).setup());
            Activity activity = started.get(0).get();
            while (reached.size() < 6) {
                reached.add(activity);
                Intent next = null;
                for (int i = 0; i < 1000 && next == null; i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    next = Shadows.shadowOf(activity).getNextStartedActivity();
                }
                shoot(activity, reached.size());
                if (next == null || next.getComponent() == null) {
                    break;
                }
                opened.add(next);
                if (stopAt != null && stopAt.getName().equals(next.getComponent().getClassName())) {
                    break;
                }
                started.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
                activity = started.get(started.size() - 1).get();
            }
        } finally {
            // The run ends as the process would: every screen goes away.
            for (ActivityController<? extends Activity> controller : started) {
                controller.pause().stop().destroy();
            }
        }
        return reached;
    }

    private static void shoot(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Fresco fades an image in from its first draw: draw once, let the fade run, then draw the picture.
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println(activity.getClass().getName() + " -> " + png.getPath());
    }
}
