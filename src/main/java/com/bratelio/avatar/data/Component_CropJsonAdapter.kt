/*
 * Decodes and encodes Component.Crop as a JSON object of four integers, w, h, x and y, for Moshi,
 * using one Int adapter for all of them. fromJson accepts the fields in any order and ignores
 * unknown names, but all four are required. Because none has a default, the primary constructor is
 * called directly, with no mask or reflection. toJson writes the fields in a fixed order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.util.Objects

class Component_CropJsonAdapter(moshi: Moshi) : JsonAdapter<Component.Crop>() {

    private val options: JsonReader.Options = JsonReader.Options.of("w", "h", "x", "y")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "w")

    override fun fromJson(reader: JsonReader): Component.Crop {
        reader.beginObject()
        // Null marks a field not yet read, so a 0 in the JSON stays distinct from an absent field.
        var w: Int? = null
        var h: Int? = null
        var x: Int? = null
        var y: Int? = null

        while (reader.hasNext()) {
            // The indexes 0 to 3 follow the options order; a repeated name keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    w = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                }

                1 -> {
                    h = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                }

                2 -> {
                    x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                }

                3 -> {
                    y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                }
            }
        }
        reader.endObject()

        // Absent fields throw missingProperty only after the whole object is read, while an
        // explicit JSON null has already failed above with unexpectedNull.
        val result =  Component.Crop(
            w = w ?: throw Util.missingProperty("w", "w", reader) as Throwable,
            h = h ?: throw Util.missingProperty("h", "h", reader) as Throwable,
            x = x ?: throw Util.missingProperty("x", "x", reader) as Throwable,
            y = y ?: throw Util.missingProperty("y", "y", reader) as Throwable,
        )

        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Component.Crop?) {
        val v: Component.Crop = Objects.requireNonNull<Component.Crop>(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()

        writer.name("w")
        intAdapter.toJson(writer, v.w)

        writer.name("h")
        intAdapter.toJson(writer, v.h)

        writer.name("x")
        intAdapter.toJson(writer, v.x)

        writer.name("y")
        intAdapter.toJson(writer, v.y)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Component.Crop)"
}
