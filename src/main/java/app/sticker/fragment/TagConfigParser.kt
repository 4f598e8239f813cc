/*
 * Turns a JSON string into a TagConfig and falls back to a disabled, empty config on any failure.
 */
package app.sticker.fragment

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import com.bratelio.sticker.moudle.tag.TagConfig
import com.bratelio.sticker.moudle.tag.TagConfigJsonAdapter

fun parseConfig(json: String?): TagConfig {
    if (json.isNullOrEmpty()) return TagConfig(false, emptyList())
    val moshi = Moshi.Builder().build()
    // A usable config lists exactly five tags
    val parsed = try {
        TagConfigJsonAdapter(moshi).fromJson(json)
    } catch (e: IOException) {
        null
    } catch (e: JsonDataException) {
        null
    }
    return parsed?.takeIf { it.tags.size == 5 }
        ?: TagConfig(false, emptyList())
}
