/*
 * Reads and writes FinderListEntity as a JSON object through Moshi. The four string keys share one
 * nullable String adapter, and anim and stickerCount share one Int adapter. fromJson fills locals
 * by the index selectName returns and builds the entity after endObject. toJson emits the six keys
 * in the same fixed order.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A `JsonAdapter` for [FinderListEntity].
 */
class FinderListEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinderListEntity>() {
    /**
     * Indices 0 to 5 here match the when branches in fromJson one to one.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "url", "name",
            "cover", "anim", "stickerCount")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "code")

    /**
     * javaObjectType requests the boxed Integer type, so a JSON null can map to a Kotlin null Int.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "anim")

    /**
     * The capacity of 38 equals the length of "GeneratedJsonAdapter(FinderListEntity)": 21 + 16 +
     * 1.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("FinderListEntity").append(')') }

    override fun fromJson(reader: JsonReader): FinderListEntity {
        var code: String? = null
        var url: String? = null
        var name: String? = null
        var cover: String? = null
        var anim: Int? = null
        var stickerCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"code":"a","extra":1}, code becomes "a", "extra" is skipped under -1, and every
            // other field stays null.
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader)
                1 -> url = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> cover = stringAdapter.fromJson(reader)
                4 -> anim = integerAdapter.fromJson(reader)
                5 -> stickerCount = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FinderListEntity(
            code = code,
            url = url,
            name = name,
            cover = cover,
            anim = anim,
            stickerCount = stickerCount
        )
    }

    override fun toJson(writer: JsonWriter, value: FinderListEntity?) {
        // A null entity throws instead of writing JSON null; callers must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("anim")
        integerAdapter.toJson(writer, value.anim)
        writer.name("stickerCount")
        integerAdapter.toJson(writer, value.stickerCount)
        writer.endObject()
    }
}
