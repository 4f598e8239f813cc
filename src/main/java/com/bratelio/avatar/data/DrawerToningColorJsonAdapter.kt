/*
 * Converts a DrawerToningColor to and from a JSON object with the keys id and toning. fromJson
 * collects both values and skips any other key. It builds the object only after the closing brace
 * has been consumed, so a missing key is reported once the whole object has been read. The toning
 * list goes through an adapter that Moshi builds for a List of DrawerToningColor.Color.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DrawerToningColorJsonAdapter(moshi: Moshi) : JsonAdapter<DrawerToningColor>() {
    private val options = JsonReader.Options.of("id", "toning")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Built from a parameterized type so that the adapter knows the element type; the raw List
     * class alone carries no element type.
     */
    private val toningAdapter: JsonAdapter<List<DrawerToningColor.Color>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DrawerToningColor.Color::class.java),
        emptySet(),
        "toning"
    )

    override fun fromJson(reader: JsonReader): DrawerToningColor {
        reader.beginObject()
        var id: String? = null
        var toning: List<DrawerToningColor.Color>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName();reader.skipValue()
                }
                0 -> {
                    // A JSON null for either key throws at once instead of reaching the
                    // missing-key check below.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    toning = toningAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toning", "toning", reader)
                }
            }
        }
        reader.endObject()

        // The missing-key checks run in argument order, so when both keys are absent the error
        // names id.
        return DrawerToningColor(
            id ?: throw Util.missingProperty("id", "id", reader),
            toning ?: throw Util.missingProperty("toning", "toning", reader)

        )
    }

    override fun toJson(writer: JsonWriter, value: DrawerToningColor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("toning")
        toningAdapter.toJson(writer, value.toning)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact length: 21 for the prefix, 17 for DrawerToningColor and 1 for the
        // parenthesis.
        return buildString(39) { append("GeneratedJsonAdapter(").append("DrawerToningColor").append(')') }
    }


}
