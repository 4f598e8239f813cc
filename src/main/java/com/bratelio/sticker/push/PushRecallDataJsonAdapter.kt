/*
 * Reads and writes PushRecallData JSON with Moshi, matching four names through an options table
 * and skipping unknown names with their values. title, subTitle and cover may be absent or null,
 * but shortLink must appear with a non-null value or parsing fails. toJson writes all four names
 * in a fixed order.
 */
package com.bratelio.sticker.push

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class PushRecallDataJsonAdapter(moshi: Moshi) : JsonAdapter<PushRecallData>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "subTitle", "cover", "shortLink")

    /**
     * Serves title, subTitle and cover; nonNullStringAdapter differs only in that fromJson checks
     * its result for null.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "shortLink")

    /**
     * Capacity 36 is the exact result length: 21 for the prefix, 14 for the type name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PushRecallData").append(')')
    }

    override fun fromJson(reader: JsonReader): PushRecallData {
        var title: String? = null
        var subTitle: String? = null
        var cover: String? = null
        var shortLink: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> subTitle = stringAdapter.fromJson(reader)
                2 -> cover = stringAdapter.fromJson(reader)
                // An explicit JSON null for shortLink fails here with an unexpected-null error,
                // distinct from the missing-property error raised after the loop when the name
                // never appears.
                3 ->
                    shortLink =
                        nonNullStringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                            "shortLink",
                            "shortLink",
                            reader
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // shortLink can be null here only if its name was never seen, since a null value already
        // threw inside the loop.
        return PushRecallData(
            title = title,
            subTitle = subTitle,
            cover = cover,
            shortLink = shortLink ?: throw JsonUtil.missingProperty("shortLink", "shortLink",
                reader)
        )
    }

    /**
     * Null data throws rather than writing JSON null; wrapping this adapter with nullSafe()
     * handles that case.
     */
    override fun toJson(writer: JsonWriter, data: PushRecallData?) {
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, data.title)

        writer.name("subTitle")
        stringAdapter.toJson(writer, data.subTitle)

        writer.name("cover")
        stringAdapter.toJson(writer, data.cover)

        writer.name("shortLink")
        nonNullStringAdapter.toJson(writer, data.shortLink)
        writer.endObject()
    }
}
