/*
 * Converts ToningColor to and from a JSON object with keys "id" and "colors", handing the list of
 * stops to whatever adapter Moshi returns for List<ToningColor.Color>. fromJson collects each
 * known field into a local, skips unknown keys, and builds the object only after the closing
 * brace, so key order in the input does not matter.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil

@Suppress("unused")
public class ToningColorJsonAdapter(moshi: Moshi) : JsonAdapter<ToningColor>() {
  /**
   * The index order here is what selectName returns, so 0 means "id" and 1 means "colors" in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "colors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val colorsAdapter: JsonAdapter<List<ToningColor.Color>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ToningColor.Color::class.java), emptySet(), "colors")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ToningColor").append(')')
  }

  override fun fromJson(reader: JsonReader): ToningColor {
    var id: String? = null
    var colors: List<ToningColor.Color>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here at once, while a repeated key just overwrites the
        // earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id",
            reader)
        1 -> colors = colorsAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("colors", "colors",
            reader)
      }
    }
    reader.endObject()

    // Absence is checked only after the whole object is read, so a missing "id" or "colors" throws
    // at the end of the object rather than at the first unrelated key.
    return ToningColor(
        id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
        colors = colors ?: throw JsonUtil.missingProperty("colors", "colors", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ToningColor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are always written in the fixed order "id" then "colors", whatever order the input had.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("colors")
    colorsAdapter.toJson(writer, value_.colors)
    writer.endObject()
  }
}
