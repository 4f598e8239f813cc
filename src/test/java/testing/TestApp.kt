package testing

import android.content.Context
import app.store.Prefs
import app.util2.DebugUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.shadows.ShadowLooper
import standin.BackendServer

/** The set-up that many tests share: Firebase with placeholder project values, and the app pointed at the backend stand-in. */
object TestApp {
    @JvmStatic
    fun startFirebase(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build())
        }
    }

    /** Starts Firebase and sets remote-config defaults (they replace the earlier ones), waiting until they are in place. */
    @JvmStatic
    fun remoteConfig(context: Context, defaults: Map<String, Any>) {
        startFirebase(context)
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults)
        while (!task.isComplete) ShadowLooper.idleMainLooper()
    }

    /** Points the app at a started backend stand-in, with a bearer token already held. */
    @JvmStatic
    fun useBackend(server: BackendServer) {
        DebugUtils.setDebugMode(true)
        DebugUtils.setSuperApiHost(server.baseUrl())
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
    }
}
