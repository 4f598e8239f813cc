/*
 * Converts one DrawerToningColor.Color to and from a JSON object with a string under c and a float
 * under o. Both keys are required: an explicit null throws while reading, an absent key throws
 * after the object is closed, and any other key is skipped. toJson always writes c first, then o.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DrawerToningColor_ColorJsonAdapter(moshi: Moshi) : JsonAdapter<DrawerToningColor.Color>() {
    private val options = JsonReader.Options.of("c", "o")
    private val colorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "c")
    /**
     * Asks for the primitive float adapter, but its result is kept in a nullable Float so that an
     * absent key can be told apart.
     */
    private val opacityAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "o")
    override fun fromJson(reader: JsonReader): DrawerToningColor.Color {
        reader.beginObject()
        var c: String? = null
        var o: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName();reader.skipValue()
                }
                0 -> {
                    c = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("c", "c", reader)
                }
                1 -> {
                    o = opacityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("o", "o", reader)
                }
            }
        }
        reader.endObject()
        // The missing-key checks run in argument order, so when both keys are absent the error
        // names c.
        return DrawerToningColor.Color(
            c ?: throw Util.missingProperty("c", "c", reader),
            o ?: throw Util.missingProperty("o", "o", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DrawerToningColor.Color?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("c")
        colorAdapter.toJson(writer, value.c)
        writer.name("o")
        opacityAdapter.toJson(writer, value.o)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length: 21 for the prefix, 23 for DrawerToningColor.Color and 1 for the
        // parenthesis.
        return buildString(45) { append("GeneratedJsonAdapter(").append("DrawerToningColor.Color").append(')') }
    }

}
