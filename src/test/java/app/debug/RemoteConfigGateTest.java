package app.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import core.AppContext;

/**
 * The test-mode handshake against a superman provider that holds the private key.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigGateTest {
    private static boolean answerRight;

    public static class SupermanProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            if ("super_test_mode".equals(selection)) {
                cursor.addRow(new Object[]{"true"});
            } else if ("super_test_security".equals(selection)) {
                try (InputStream in = getClass().getResourceAsStream("/superman_private_key.der")) {
                    byte[] freshPublicKey = RsaCrypto.INSTANCE.decryptRsa(in.readAllBytes(), RsaCrypto.INSTANCE.decodeBase64(args[1]));
                    String answer = answerRight ? args[0] : "wrong";
                    cursor.addRow(new Object[]{RsaCrypto.INSTANCE.encodeBase64(
                            RsaCrypto.INSTANCE.encryptRsa(freshPublicKey, answer.getBytes(StandardCharsets.UTF_8)))});
                } catch (Exception e) {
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
        Robolectric.setupContentProvider(SupermanProvider.class, "com.bratelio.sticker.superman.provider");
    }

    @After
    public void forgetTestMode() throws Exception {
        Field field = RemoteConfigGate.class.getDeclaredField("testMode");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void providerHoldingThePrivateKeyTurnsTestModeOn() {
        answerRight = true;
        assertTrue(RemoteConfigGate.INSTANCE.verifyTestMode());
    }

    @Test
    public void wrongChallengeAnswerKeepsTestModeOff() {
        answerRight = false;
        assertFalse(RemoteConfigGate.INSTANCE.verifyTestMode());
    }
}
