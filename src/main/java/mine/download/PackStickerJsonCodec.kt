/*
 * Converts a list of PackSticker to and from a JSON array with Moshi, with PackStickerJsonAdapter
 * registered for the element type. Both directions catch any exception and return null instead of
 * throwing.
 */
package mine.download

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.moudle.main.mine.download.PackSticker
import com.bratelio.sticker.moudle.main.mine.download.PackStickerJsonAdapter

class PackStickerJsonCodec {
    fun parsePackList(s: String?): List<PackSticker>? {
        return runCatching {
            // Null input gives an empty list rather than null, so null from this method means
            // parsing failed.
            if (s == null) return@runCatching ArrayList<PackSticker>()

            // Both Moshi instances are rebuilt on every call; the first one only feeds
            // PackStickerJsonAdapter's constructor.
            val moshi = Moshi.Builder().build()
            val newMoshi = Moshi.Builder()
                .add(
                    PackSticker::class.java,
                    PackStickerJsonAdapter(moshi)
                )
                .build()
            val listType = Types.newParameterizedType(
                List::class.java,
                PackSticker::class.java
            )
            val adapter = newMoshi.adapter<List<PackSticker>>(listType)
            // A JSON literal null decodes to null, which is replaced by an empty list.
            adapter.fromJson(s) ?: ArrayList()
        }.getOrNull()
    }

    fun encodePackList(list: List<PackSticker>): String? {
        return runCatching {
            val moshi = Moshi.Builder().build()
            val newMoshi = Moshi.Builder()
                .add(
                    PackSticker::class.java,
                    PackStickerJsonAdapter(moshi)
                )
                .build()
            val listType = Types.newParameterizedType(
                List::class.java,
                PackSticker::class.java
            )
            val adapter = newMoshi.adapter<List<PackSticker>>(listType)
            adapter.toJson(list)
        }.getOrNull()
    }
}
