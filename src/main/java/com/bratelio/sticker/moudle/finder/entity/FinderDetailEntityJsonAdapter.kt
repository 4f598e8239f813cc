/*
 * Converts FinderDetailEntity to and from a JSON object with Moshi. One nullable String adapter
 * serves both name and title. A parameterized List<Sticker> adapter handles stickers, and Moshi
 * resolves the adapter it uses for each Sticker element. fromJson collects values into locals and
 * builds the entity once the object closes. toJson writes all three keys in fixed order.
 */
package com.bratelio.sticker.moudle.finder.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A `JsonAdapter` for [FinderDetailEntity].
 */
class FinderDetailEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinderDetailEntity>() {
    /**
     * The position of each key is the index selectName returns, so reordering this list would
     * break the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "title",
            "stickers")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "name")

    private val stickersAdapter: JsonAdapter<List<Sticker>?> =
            moshi.adapter<List<Sticker>?>(Types.newParameterizedType(List::class.java,
            Sticker::class.java), emptySet(), "stickers")

    /**
     * The capacity of 40 equals the length of "GeneratedJsonAdapter(FinderDetailEntity)": 21 + 18
     * + 1.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("FinderDetailEntity").append(')') }

    override fun fromJson(reader: JsonReader): FinderDetailEntity {
        var name: String? = null
        var title: String? = null
        var stickers: List<Sticker>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A missing key leaves its field null. A repeated key keeps the last value. Unknown
            // keys return -1 and are skipped with their values.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                1 -> title = stringAdapter.fromJson(reader)
                2 -> stickers = stickersAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FinderDetailEntity(
            name = name,
            title = title,
            stickers = stickers
        )
    }

    override fun toJson(writer: JsonWriter, value: FinderDetailEntity?) {
        // A null entity cannot be written directly; callers must use a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("stickers")
        stickersAdapter.toJson(writer, value.stickers)
        writer.endObject()
    }
}
