/*
 * Converts Sticker to and from a JSON object with a single key, using Moshi's nullable String
 * adapter. fromJson keeps only the url value and skips every other key. The url stays null when
 * its key is absent. toJson writes url on every call and throws on a null Sticker.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A `JsonAdapter` for [Sticker].
 */
class StickerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sticker>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "url")

    /**
     * The capacity of 29 equals the length of "GeneratedJsonAdapter(Sticker)": 21 + 7 + 1.
     */
    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Sticker").append(')') }

    override fun fromJson(reader: JsonReader): Sticker {
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"url":"a","w":3}, this returns Sticker("a"), and "w" is skipped with its value.
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Sticker(
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value: Sticker?) {
        // Writing a null Sticker needs a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
