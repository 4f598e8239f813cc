/*
 * Reads and writes OnlineBookmarkAuthorInfo as a JSON object with the keys name, id, avatar and
 * artist. It uses one String adapter for the three text keys and a primitive int adapter for
 * artist. fromJson tracks the keys it sees in a bit mask. When all four keys are present it uses
 * the plain constructor; otherwise it uses a cached constructor that takes the mask. A JSON null
 * for artist is rejected, while nulls for the text keys are kept.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class OnlineBookmarkAuthorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OnlineBookmarkAuthorInfo>() {
    @Volatile
    private var constructorRef: Constructor<OnlineBookmarkAuthorInfo>? = null

    private val options = JsonReader.Options.of("name", "id", "avatar", "artist")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * Because artist is a primitive Int, a null from this adapter is turned into an error below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "artist")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("OnlineBookmarkAuthorInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineBookmarkAuthorInfo {
        // It starts at 0 because a primitive needs a value; when the key is absent, the 0x8 bit
        // stays set and the constructor applies the declared default.
        var artist: Int = 0
        reader.beginObject()
        // Each bit still set marks a field absent from the JSON
        var mask0 = -1
        var name: String? = null
        var id: String? = null
        var avatar: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // An explicit "artist": null throws through unexpectedNull and names the
                    // field.
                    artist = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("artist", "artist", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    // Keys not in options, such as any extra server fields, are skipped with their
                    // values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 means bits 0x1 to 0x8 were all cleared; if only avatar is missing, the mask is -16 |
        // 0x4 = -12.
        if (mask0 == -16) {
            return OnlineBookmarkAuthorInfo(name, id, avatar, artist)
        }
        // Missing fields: use the synthetic defaults constructor so they get their default values
        val localConstructor: Constructor<OnlineBookmarkAuthorInfo> = this.constructorRef
            ?: OnlineBookmarkAuthorInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The Int mask goes in the primitive int slot after artist, and null fills the marker
        // parameter.
        return localConstructor.newInstance(name, id, avatar, artist, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: OnlineBookmarkAuthorInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("artist")
        // artist is always written as a number.
        intAdapter.toJson(writer, value_.artist)
        writer.endObject()
    }
}
