/*
 * Starts AvatarApiServer, fetches a template's editor body with OkHttp, and runs it through the
 * decompressGzip extension on the response body. The result must parse as JSON with a non-empty
 * layers array.
 */
package avatar

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AvatarApiServer

@RunWith(RobolectricTestRunner::class)
class GzipUtilsTest {

    @Test
    fun theEditorBodyIsBase64GzipJson() {
        val server = AvatarApiServer()
        server.start(0)
        try {
            val request = Request.Builder().url(server.baseUrl() + "/v1/r/t/template/tp_girl/editor").build()
            // use closes the response once the body has been decompressed.
            val json = OkHttpClient().newCall(request).execute().use { it.body!!.decompressGzip() }
            assertTrue(JSONObject(json).getJSONArray("layers").length() > 0)
        } finally {
            // Runs even when an assertion fails, so the server does not outlive the test.
            server.stop()
        }
    }
}
