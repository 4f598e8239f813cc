/*
 * Reads and writes OnlineBookmarkSticker as a JSON object with the keys id, original and thumb.
 * fromJson records in a bit mask which optional keys appeared. It builds the object directly when
 * both appeared and through a cached defaults-aware constructor otherwise. id is required on both
 * paths.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class OnlineBookmarkStickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmarkSticker>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "original", "thumb")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "original")

    @Volatile
    private var constructorRef: Constructor<OnlineBookmarkSticker>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OnlineBookmarkSticker").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineBookmarkSticker {
        var id: String? = null
        var original: String? = null
        var thumb: String? = null
        // Only bit 1 (original) and bit 2 (thumb) are ever cleared; id has no default, so bit 0
        // stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails here; an id that is absent altogether is caught
                    // later by missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "id", "id", reader)
                }
                1 -> {
                    original = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    thumb = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared; a body with only id and thumb leaves mask0
        // at 0xfffffffd, so original gets its default null through the reflective path.
        return if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            OnlineBookmarkSticker(
                id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
                original = original,
                thumb = thumb
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor marker
            @Suppress("UNCHECKED_CAST")
            val constructor = this.constructorRef ?:
                    OnlineBookmarkSticker::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The missing-id check runs before the reflective call, so a missing id fails the same
            // way on both branches.
            constructor.newInstance(
                id ?: throw JsonUtil.missingProperty("id", "id", reader), original, thumb,
                mask0, null)
        }
    }

    /**
     * Writes all three keys; a null original or thumb is passed to the writer, which applies its
     * own serializeNulls rule.
     */
    override fun toJson(writer: JsonWriter, value_: OnlineBookmarkSticker?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("original")
        nullableStringAdapter.toJson(writer, value_.original)
        writer.name("thumb")
        nullableStringAdapter.toJson(writer, value_.thumb)
        writer.endObject()
    }
}
