/*
 * Reads and writes ToningColor.Color as a JSON object with "color" and "offset", using a String
 * adapter and a primitive float adapter from Moshi. Like the outer adapter, fromJson matches
 * fields by their position in options, ignores unknown keys, and constructs the stop only when
 * both fields were seen.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

@Suppress("unused")
public class ToningColor_ColorJsonAdapter(moshi: Moshi) : JsonAdapter<ToningColor.Color>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "offset")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "color")

  /**
   * The adapter is requested for the primitive float type; Float always has one, so the non-null
   * assertion holds.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(),
      "offset")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ToningColor.Color").append(')')
  }

  override fun fromJson(reader: JsonReader): ToningColor.Color {
    var color: String? = null
    var offset: Float? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> color = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("color", "color",
            reader)
        // A JSON null offset throws instead of falling back to 0f; a value such as 0.25 becomes
        // offset 0.25f.
        1 -> offset = floatAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("offset", "offset",
            reader)
      }
    }
    reader.endObject()

    // Both fields are required; for example {"color":"x"} alone reaches here with offset still
    // null and throws a missing-property error for "offset".
    return ToningColor.Color(
        color = color ?: throw JsonUtil.missingProperty("color", "color", reader),
        offset = offset ?: throw JsonUtil.missingProperty("offset", "offset", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToningColor.Color?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The output always puts "color" before "offset".
    writer.beginObject()
    writer.name("color")
    stringAdapter.toJson(writer, value_.color)
    writer.name("offset")
    floatAdapter.toJson(writer, value_.offset)
    writer.endObject()
  }
}
