package app.sticker.api

import app.store.Prefs
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.TenorServer

@RunWith(RobolectricTestRunner::class)
class TenorRepositoryTest {
    @Test
    fun searchFindsGifsByWordAndAutocompleteCompletesIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // On a device the key comes with the remote config.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build())
        }
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("tenor_v2_api_key" to "test-key"))
        while (!defaults.isComplete) ShadowLooper.idleMainLooper()
        val server = TenorServer().apply { start(0) }
        try {
            Prefs.getInstance().putString("tenor_base_url", server.baseUrl())
            val found = TenorRepository().search("cat", null, 10).first()!!.results!!
            assertEquals("g1", found.first().id)
            assertTrue(found.none { it.id == "g2" })
            assertTrue(found.first().media!!.gif!!.url!!.startsWith(server.baseUrl()))
            assertTrue("cat" in TenorRepository().autocomplete("ca").first()!!.results!!)
        } finally {
            server.stop()
        }
    }
}
