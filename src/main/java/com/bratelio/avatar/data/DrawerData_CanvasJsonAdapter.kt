/*
 * Reads and writes DrawerData.Canvas as a JSON object with integer fields w and h, both required.
 * A JSON null for either field throws unexpectedNull straight away. A missing field throws
 * missingProperty once the object is closed. Unknown names are skipped.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DrawerData_CanvasJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DrawerData.Canvas>() {
    private val options: JsonReader.Options = JsonReader.Options.of("w", "h")

    /**
     * This one primitive-int adapter reads and writes both w and h.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "w")

    override fun fromJson(reader: JsonReader): DrawerData.Canvas {
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> width = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)).toInt()
                1 -> height = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)).toInt()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // w is checked before h, so when both are missing the error names w.
        return DrawerData.Canvas(
                w = width ?: throw Util.missingProperty("w", "w", reader),
                h = height ?: throw Util.missingProperty("h", "h", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DrawerData.Canvas?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("w")
        intAdapter.toJson(writer, value_.w)
        writer.name("h")
        intAdapter.toJson(writer, value_.h)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DrawerData.Canvas").append(')')
    }
}
