/*
 * Turns a response body holding base64 text of gzip data into a UTF-8 string, reading the whole
 * body into memory; bytes() consumes the body, so call this once per response.
 */
package avatar

import android.util.Base64
import okhttp3.ResponseBody
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream

fun ResponseBody.decompressGzip(): String {
    val compressed = bytes()
    val base64Decoded = Base64.decode(compressed, Base64.DEFAULT)
    val baos = ByteArrayOutputStream()
    GZIPInputStream(ByteArrayInputStream(base64Decoded)).use { input ->
        val buffer = ByteArray(256)
        var bytesRead: Int
        while (input.read(buffer).also { bytesRead = it } >= 0) {
            baos.write(buffer, 0, bytesRead)
        }
    }
    val decompressedBytes = baos.toByteArray()
    return String(decompressedBytes, Charsets.UTF_8)
}
