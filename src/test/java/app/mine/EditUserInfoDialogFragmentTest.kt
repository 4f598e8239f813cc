/*
 * Signs a user in locally, opens the profile sheet from the settings, changes the name, avatar and
 * background, and saves. It then reads the user record back from the backend over HTTP to see what
 * was stored. Picture picks are passed in through the sheet's child fragment manager. Between
 * steps the test sleeps and idles the main looper, because loading and uploading finish
 * asynchronously. The user is signed out after the test.
 */
package app.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.widgets.CommonTitleView
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import testing.BackendRule
import testing.TestApp

/** A signed-in user edits the profile from the settings: the new name, avatar and background reach the backend. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoDialogFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun stop() = UserManager.getInstance().signOut()

    @Test
    fun aNewNameAvatarAndBackgroundAreUploadedOnSave() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.startFirebase(app)
        // Sets the signed-in user in memory only; nothing here writes that user to the server.
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana Ribeiro", "google", null))

        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.cl_user_info).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditUserInfoDialogFragment") as EditUserInfoDialogFragment
        val view = dialog.requireView()
        val name = view.findViewById<EditText>(R.id.name_input)
        // The sheet fills in the profile the backend holds first.
        for (i in 0 until 800) {
            if (name.text.toString() == "Ana Ribeiro") break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        // Each picture comes back from the picker sheet the way AvatarWayDialog hands it over.
        for ((id, file) in listOf(R.id.avatar to "picked.webp", R.id.bg to "picked_bg.webp")) {
            // Writes 32 bytes, 0 through 31, so there is a non-empty file to upload.
            val picture = File(app.cacheDir, file).apply { writeBytes(ByteArray(32) { it.toByte() }) }
            view.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
            dialog.childFragmentManager.setFragmentResult("RESULT_KEY", Bundle().apply {
                putString("RESULT_KEY", "file://" + picture.path)
                putString("RESULT_FILE_KEY", picture.path)
            })
            // About half a second of sleeping and draining lets each pick settle before the next
            // one.
            for (i in 0 until 20) { Thread.sleep(25); ShadowLooper.idleMainLooper() }
        }
        name.setText("Ana R")
        // The title bar's right view is the save action; the loop after it waits up to 400 × 50 ms
        // for the sheet to be removed.
        view.findViewById<CommonTitleView>(R.id.common_title).getRightView().performClick()
        for (i in 0 until 400) {
            if (!dialog.isAdded) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        // Reads the stored user straight from the server, bypassing the app's own client, with a
        // test bearer token.
        val stored = OkHttpClient().newCall(Request.Builder().url(backend.server.baseUrl() + "/v1/r/u/users/u_ana")
            .header("Authorization", "Bearer test-token").build()).execute().body!!.string()
        val user = com.google.gson.JsonParser.parseString(stored).asJsonObject
        assertEquals("Ana R", user.get("name").asString)
        // An avatar URL under the server's /v1/files/ path shows the picture was uploaded, not
        // kept as a local path.
        assertTrue(user.get("photoUrl").asString.startsWith(backend.server.baseUrl() + "/v1/files/"))
        // The background the server stored must also be what the local user now holds.
        assertEquals(user.get("background").asString, UserManager.getInstance().userOrDefault.pgcBackground)
    }
}
