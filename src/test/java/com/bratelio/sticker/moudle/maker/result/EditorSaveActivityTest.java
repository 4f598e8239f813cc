/*
 * Robolectric tests of the sticker save screen, each opened through openSaveScreenController the
 * way the maker opens it. That helper writes a 512x512 one-colour lossless WebP into the files
 * directory and calls ToolsMakerProcess.openSaveEditor. It builds EditorSaveActivity from the
 * intent that call started, then idles the looper for 2 s. The tests tap save and poll until
 * LocalStickerHelper reports the sticker as local, then check their result. They cover tags stored
 * as JSON in Prefs under "info_" plus the file name, the gallery copy and its media-scan
 * broadcast, a public upload to a local backend, and the login sheet's personal choice. Prefs and
 * the UserManager user are global, so tests can see what earlier ones left.
 */
package com.bratelio.sticker.moudle.maker.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.LocalStickerHelper;
import app.store.Prefs;
import com.calrolin.user.UserManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.BackendServer;
import testing.TestApp;

/** The save screen keeps a made sticker as a local one, with the tags it was given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void saveKeepsStickerWithTags() throws Exception {
        String name = "sticker_meme_test.webp";
        // The tags given when the screen opens, here ["funny"], must come back unchanged in the
        // stored "tags" array.
        EditorSaveActivity activity = openSaveScreen(name, Color.GREEN, Arrays.asList("funny"), "meme", "Meme");
        activity.findViewById(R.id.save_btn).performClick();
        awaitLocal(name);
        assertTrue(LocalStickerHelper.isLocalSticker(name));
        // The stored info is a JSON object string, and JSONArray.toString gives the compact form,
        // so one tag reads exactly ["funny"].
        assertEquals("[\"funny\"]", new org.json.JSONObject(Prefs.getStore().getString("info_" + name)).getJSONArray("tags").toString());
    }

    /** A tag typed in the tag editor comes back to the save screen, shows there, and is kept with the sticker. */
    @Test
    public void tagEditorTagIsShownAndSaved() throws Exception {
        String name = "sticker_meme_tagged.webp";
        // The controller, not just the activity, is kept so the screen can be recreated below.
        ActivityController<EditorSaveActivity> screen = openSaveScreenController(name, Color.RED, new ArrayList<>(), "meme", "Meme");
        screen.get().findViewById(R.id.add_tag_container).performClick();
        ShadowLooper.idleMainLooper();
        // recreate builds a new activity instance, so every later lookup must use this one, not
        // the first.
        EditorSaveActivity activity = screen.recreate().get(); // a rotation keeps the open tag editor
        ((android.widget.EditText) activity.findViewById(R.id.tags_view)).setText("cats");
        activity.findViewById(R.id.done_btn).performClick(); // the typed text becomes a tag
        activity.findViewById(R.id.done_btn).performClick(); // nothing more typed: back to the save screen
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup shown = activity.findViewById(R.id.tag_container);
        // The tag shows as the first child row of tag_container, with its text in tag_tv.
        assertEquals("cats", ((android.widget.TextView) shown.getChildAt(0).findViewById(R.id.tag_tv)).getText().toString());
        // A second 2 s idle follows the tag-editor taps, so the save tap is not swallowed by the
        // repeat-tap guard.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.save_btn).performClick();
        awaitLocal(name);
        assertEquals("[\"cats\"]", new org.json.JSONObject(Prefs.getStore().getString("info_" + name)).getJSONArray("tags").toString());
    }

    /** With "wa_to_download" on and no WhatsApp, the save also writes the sticker into the public Pictures folder and tells the media scanner. */
    @Test
    public void saveWritesStickerToGalleryAndScansIt() throws Exception {
        // Remote config turns "wa_to_download" on for this test only.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), java.util.Collections.singletonMap("wa_to_download", true));
        String name = "sticker_meme_gallery.webp";
        EditorSaveActivity activity = openSaveScreen(name, Color.BLUE, new ArrayList<>(), "meme", "Meme");
        activity.findViewById(R.id.save_btn).performClick();
        // The expected path is Pictures, then the app name with all whitespace removed, then the
        // sticker name with .png. For example, "sticker_meme_gallery.webp" becomes
        // "sticker_meme_gallery.png".
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name).replaceAll("\\s", "") + "/sticker_meme_gallery.png");
        // The gallery file is read only after the sticker counts as local.
        awaitLocal(name);
        // (256,256) is the centre of the 512 px sticker; exact equality holds because the source
        // was lossless.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(256, 256));
        // Some broadcast must be a scan-file request whose data is exactly the file URI of the
        // saved copy.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && android.net.Uri.fromFile(saved).equals(i.getData())));
    }

    /** Signed in with Google (the sign-in stand-in), a public save uploads the sticker to the backend. */
    @Test
    public void publicSaveUploadsStickerAfterLogin() throws Exception {
        BackendServer server = new BackendServer();
        // Port 0 lets the server take any free port; baseUrl reports where it ended up.
        server.start(0);
        try {
            // The user's record carries the messaging token.
            TestApp.startFirebase(RuntimeEnvironment.getApplication());
            TestApp.useBackend(server);
            FirebaseUser user = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("ana-token", null))
                    .getResult().getUser();
            // The user built from the signed-in Firebase uid is set, so the save screen finds a
            // signed-in user.
            UserManager.getInstance().setUser(UserManager.getInstance().buildUser(user.getUid(), "Ana", "google", null));

            EditorSaveActivity activity = openSaveScreen("sticker_text_upload.webp", Color.GREEN, new ArrayList<>(), "text", "Text");
            ((android.widget.CompoundButton) activity.findViewById(R.id.public_switch)).setChecked(true);
            activity.findViewById(R.id.save_btn).performClick();
            // The sticker goes up under its file name.
            String uploaded = "";
            // uploaded starts empty, so the loop runs. It polls the sticker's record, keyed by the
            // file name without ".webp", until the body mentions "original" or about 20 s pass.
            for (int i = 0; i < 2000 && !uploaded.contains("original"); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                uploaded = get(server.baseUrl() + "/v1/r/s/stickers/sticker_text_upload");
            }
            // "original" holds the URL of the uploaded picture, which is downloaded and decoded
            // next.
            String url = new org.json.JSONObject(uploaded).getString("original");
            Request request = new Request.Builder().url(url).build();
            Bitmap picture = BitmapFactory.decodeStream(new OkHttpClient().newCall(request).execute().body().byteStream());
            assertEquals(Color.GREEN, picture.getPixel(256, 256));
        } finally {
            // The finally block stops the server even when a step or assertion above fails.
            server.stop();
        }
    }

    /** Not signed in, a public save offers the login sheet; choosing to keep the sticker personal saves it privately. */
    @Test
    public void personalChoiceInLoginSheetSavesPrivately() throws Exception {
        UserManager.getInstance().setUser(null); // signed out, whatever an earlier test left
        String name = "sticker_meme_personal.webp";
        EditorSaveActivity activity = openSaveScreen(name, Color.GREEN, new ArrayList<>(), "meme", "Meme");
        ((android.widget.CompoundButton) activity.findViewById(R.id.public_switch)).setChecked(true);
        activity.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();
        // requireView throws if the "user_login" sheet exists but has no view. The
        // keep-it-personal button is tapped to continue without signing in.
        activity.getSupportFragmentManager().findFragmentByTag("user_login").requireView()
                .findViewById(R.id.cl_diy_btn_without_login).performClick();
        awaitLocal(name);
        assertTrue(LocalStickerHelper.isLocalSticker(name));
    }

    /** Writes a one-colour sticker file and opens the save screen on it as the maker does, past its repeat-tap guard. */
    private static EditorSaveActivity openSaveScreen(String name, int color, java.util.List<String> tags, String type, String title) throws Exception {
        // This returns only the activity, for tests that never recreate it.
        return openSaveScreenController(name, color, tags, type, title).get();
    }

    private static ActivityController<EditorSaveActivity> openSaveScreenController(String name, int color, java.util.List<String> tags, String type, String title) throws Exception {
        // A bare Activity acts as the launcher so that the intent openSaveEditor starts can be
        // read back from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), name))) {
            // WEBP_LOSSLESS keeps the colour exact, which the exact pixel comparisons depend on.
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        new ToolsMakerProcess().openSaveEditor(home, new ArrayList<>(Arrays.asList(name)),
                new ArrayList<>(tags), new ArrayList<>(), type, title, null, null, null);
        ActivityController<EditorSaveActivity> screen = Robolectric.buildActivity(EditorSaveActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        return screen;
    }

    /**
     * Unlike the other waits, this one does not assert; after about 20 s it simply returns, and
     * the caller's own checks report the failure.
     */
    private static void awaitLocal(String name) throws Exception {
        for (int i = 0; i < 2000 && !LocalStickerHelper.isLocalSticker(name); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Every request carries the same fixed bearer header, and the response body comes back as a
     * string.
     */
    private static String get(String url) throws Exception {
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer t").build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
