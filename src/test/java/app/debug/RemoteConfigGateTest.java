/*
 * Checks the gate that turns on test mode through a challenge handshake with a content provider
 * registered under the superman authority. The selection string tells the provider which question
 * it is answering. One query asks whether test mode is wanted. The other brings a challenge, which
 * the provider answers with the bundled private key and then re-encrypts, echoed or replaced by
 * "wrong", under the fresh public key it was sent. answerRight and uploaded are static so the
 * tests and the provider instance that Robolectric creates share them. The provider's insert
 * records the config the app uploads.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bratelio.sticker.base.SuperManActivity;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import core.AppContext;
import testing.TestApp;

/**
 * The test-mode handshake against a superman provider that holds the private key.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigGateTest {
    /**
     * Decides whether the provider echoes the challenge from args[0] or replies "wrong"; each test
     * sets it before the gate queries.
     */
    private static boolean answerRight;
    /**
     * Holds the "all_rc" value of the last insert; setUp resets it to null so an upload from an
     * earlier test cannot satisfy an assertion.
     */
    private static String uploaded;

    public static class SupermanProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            // Any other selection gets an empty cursor that has only the "value" column.
            if ("super_test_mode".equals(selection)) {
                cursor.addRow(new Object[]{"true"});
            } else if ("super_test_security".equals(selection)) {
                try (InputStream in = getClass().getResourceAsStream("/superman_private_key.der")) {
                    // args[1] is a Base64, RSA-encrypted public key, and only the private key from
                    // the test resource can recover it. The reply is then encrypted under that
                    // fresh key, so only the side that created the key can read the answer.
                    byte[] freshPublicKey = RsaCrypto.INSTANCE.decryptRsa(in.readAllBytes(), RsaCrypto.INSTANCE.decodeBase64(args[1]));
                    String answer = answerRight ? args[0] : "wrong";
                    cursor.addRow(new Object[]{RsaCrypto.INSTANCE.encodeBase64(
                            RsaCrypto.INSTANCE.encryptRsa(freshPublicKey, answer.getBytes(StandardCharsets.UTF_8)))});
                } catch (Exception e) {
                    // Wrapping turns any key or decoding failure into a visible test error instead
                    // of an empty cursor.
                    throw new RuntimeException(e);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The app's config upload lands here, and uploaded is the only trace of it the tests
            // read.
            uploaded = values.getAsString("all_rc");
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Must be registered before any verifyTestMode call, since the gate queries this
        // authority.
        Robolectric.setupContentProvider(SupermanProvider.class, "com.bratelio.sticker.superman.provider");
        uploaded = null;
        Application app = RuntimeEnvironment.getApplication();
        // Seeds one known entry so the uploaded config can be recognised by its "rc_probe" key.
        TestApp.remoteConfig(app, Map.<String, Object>of("rc_probe", "on"));
    }

    /**
     * Sets the gate's static testMode field to null both before and after each test, so one test's
     * result never carries into the next.
     */
    @Before
    @After
    public void forgetTestMode() throws Exception {
        Field field = RemoteConfigGate.class.getDeclaredField("testMode");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Test mode on, the superman broadcast makes the app upload its remote config. */
    @Test
    public void providerHoldingThePrivateKeyTurnsTestModeOn() {
        answerRight = true;
        assertTrue(RemoteConfigGate.INSTANCE.verifyTestMode());
        // The broadcast is handled on the main looper, which must be idled before uploaded is
        // read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bratelio.sticker.superman"));
        ShadowLooper.idleMainLooper();
        // The message prints whatever was uploaded, or null, when the check fails.
        assertTrue(String.valueOf(uploaded), uploaded != null && uploaded.contains("\"key\":\"rc_probe\""));
    }

    @Test
    public void wrongChallengeAnswerKeepsTestModeOff() {
        answerRight = false;
        // The decrypted reply is "wrong" rather than the challenge, so the gate must report false.
        assertFalse(RemoteConfigGate.INSTANCE.verifyTestMode());
    }

    /** In test mode, seven taps on the settings version open the debug screen; its RC button shows the config dialog, which uploads the config. */
    @Test
    public void sevenTapsOpenTheDebugScreenWhoseConfigDialogUploads() {
        answerRight = true;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Exactly seven clicks on the version row; the debug screen starts only because the
        // handshake succeeds with answerRight set.
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.version).performClick();
        }
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuperManActivity.class.getName(), next.getComponent().getClassName());

        // Building the debug activity from the started intent keeps any extras the settings screen
        // put on it.
        SuperManActivity debug = Robolectric.buildActivity(SuperManActivity.class, next).setup().get();
        debug.findViewById(R.id.rc_test_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is committed asynchronously, so it appears under its tag only after the
        // looper is idled.
        assertTrue(debug.getSupportFragmentManager().findFragmentByTag("CurrentRCDialogFragment") instanceof RemoteConfigDebugFragment);
        assertTrue(uploaded, uploaded.contains("\"key\":\"rc_probe\""));
    }
}
