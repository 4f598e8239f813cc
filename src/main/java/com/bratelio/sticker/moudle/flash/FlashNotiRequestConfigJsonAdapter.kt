/*
 * Converts FlashNotiRequestConfig to and from a JSON object with Moshi, sharing one Int adapter
 * for both fields. Reading matches each key against a fixed option list and skips keys it doesn't
 * know. It fails when either field is null or missing. Writing emits num first, then style.
 */
package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FlashNotiRequestConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FlashNotiRequestConfig>() {
  /**
   * The index order here sets the when branches below: 0 is num, 1 is style.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("num", "style")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "num")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FlashNotiRequestConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): FlashNotiRequestConfig {
    var num: Int? = null
    var style: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so {"num":3,"x":1,"style":2} yields num
      // 3 and style 2.
      when (reader.selectName(options)) {
        0 -> num = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num", reader)
        1 -> style = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked only after the whole object has been read, so key order does not matter; a repeated
    // key keeps its last value.
    return FlashNotiRequestConfig(
        num = num ?: throw Util.missingProperty("num", "num", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FlashNotiRequestConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    intAdapter.toJson(writer, value.num)
    writer.name("style")
    intAdapter.toJson(writer, value.style)
    writer.endObject()
  }
}
