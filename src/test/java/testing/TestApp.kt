package testing

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.store.Prefs
import app.util2.DebugUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.BackendServer
import standin.LinkServer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

/** The set-up that many tests share: Firebase with placeholder project values, and the app pointed at the backend stand-in. */
object TestApp {
    @JvmStatic
    fun startFirebase(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("AIzaPlaceholderKeyForTestsOnly000000000").build())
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

    /**
     * Robolectric's native graphics fill their table of JNI classes (FileDescriptor, the NIO buffers) on the first call that
     * needs it, and each caller first stores its own JNI environment where the filling reads it: two image-loader threads
     * that get there at once can look the classes up through each other's environment, and the failed look-up aborts the
     * test JVM ("JniConstants: Class not found: java/nio/FloatBuffer"). A pixel copy into a buffer, on the test's thread
     * before any screen starts a loader, fills it first.
     */
    @JvmStatic
    fun loadNativeGraphics() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    /** The JVM has no Fresco native libraries: Fresco starts again with its pipeline on Java memory and the platform decoder. */
    @JvmStatic
    fun javaFresco() {
        Fresco.shutDown()
        val config = ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        config.experiment().setNativeCodeDisabled(true)
        Fresco.initialize(RuntimeEnvironment.getApplication(), config.build())
    }

    /** The short code that the link service makes for [destUrl], as a share asks for it. */
    @JvmStatic
    fun shortCode(links: LinkServer, destUrl: String): String {
        val c = URL(links.baseUrl() + "/api/url").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.write("{\"dest_url\":\"$destUrl\"}".toByteArray())
        val shortUrl = JSONObject(String(c.inputStream.readAllBytes())).getJSONObject("result").getString("short_url")
        return Uri.parse(shortUrl).lastPathSegment!!
    }
}
