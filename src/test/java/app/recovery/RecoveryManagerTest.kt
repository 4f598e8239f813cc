package app.recovery

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RecoveryManagerTest {
    /**
     * The remote "diversion_app" shows its dialog once per process; a tap opens the store page of
     * the app it names when that app is not installed.
     */
    @Test
    fun remoteDiversionShowsOnceAndATapOpensTheStorePage() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build())
        }
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("diversion_app" to
            """{"version":1,"coldShowLimit":1,"title":"Try","message":"More","buttonText":"Open","packageName":"com.other.app"}"""))
        while (!task.isComplete) ShadowLooper.idleMainLooper()
        val events = mutableListOf<String>()
        val callback = object : RecoveryCallback {
            override fun onShow() { events += "show" }
            override fun onClick(packageName: String?): Boolean { events += "click $packageName"; return false }
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(RecoveryManager.showRecovery(activity, callback))
        ShadowLooper.idleMainLooper()
        RecoveryManager.dialogFragment!!.requireView().performClick()
        assertEquals(listOf("show", "click com.other.app"), events)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.other.app", opened.dataString)

        val again = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(RecoveryManager.showRecovery(again, callback))
    }
}
