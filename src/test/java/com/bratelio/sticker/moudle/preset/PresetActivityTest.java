/*
 * A Robolectric test of PresetActivity, the designer sign-up. A signed-in user is set and the
 * Facebook and Instagram names are typed. The send button is clicked, and the test checks the mail
 * intent that was started. It then polls the test backend's user record until the names are saved
 * under snsInfo.
 */
package com.bratelio.sticker.moudle.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import testing.BackendRule;

/** The designer sign-up: the names typed go to the backend and into a mail to the app's team. */
@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void namesGoToBackendAndMail() throws Exception {
        testing.TestApp.startFirebase(org.robolectric.RuntimeEnvironment.getApplication());
        // The user id u_ana is what the mail body quotes and what the backend lookup below uses.
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana", "google", null));
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fb_input)).setText("ana.fb");
        ((EditText) activity.findViewById(R.id.ins_input)).setText("ana.ins");
        activity.findViewById(R.id.email_btn).performClick();

        // The started activity is a wrapper whose EXTRA_INTENT holds the actual mail intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The body must contain the three lines in this order, each separated by a single newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User Id: u_ana\nFacebook name: ana.fb\nInstagram name: ana.ins"));
        String user = "";
        // The save to the backend is asynchronous. The test fetches the user record up to 2000
        // times at 10 ms until it contains "ana.ins", then reads the names from it.
        for (int i = 0; i < 2000 && !user.contains("ana.ins"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            Request request = new Request.Builder().url(backend.server.baseUrl() + "/v1/r/u/users/u_ana").header("Authorization", "Bearer t").build();
            user = new OkHttpClient().newCall(request).execute().body().string();
        }
        // The names are stored under snsInfo as fbName and insName.
        org.json.JSONObject sns = new org.json.JSONObject(user).getJSONObject("snsInfo");
        assertEquals("ana.fb", sns.getString("fbName"));
        assertEquals("ana.ins", sns.getString("insName"));
    }
}
