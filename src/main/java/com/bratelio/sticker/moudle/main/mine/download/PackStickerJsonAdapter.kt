/*
 * Reads and writes PackSticker as a JSON object through Moshi. Reading matches each key against a
 * fixed options table and skips unknown keys. original and id must be present and non-null, while
 * newThumb may be null or missing. Writing emits the keys in the order original, newThumb, id.
 */
package com.bratelio.sticker.moudle.main.mine.download

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class PackStickerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PackSticker>() {
  /**
   * The order here sets the selectName indices 0, 1 and 2 that fromJson matches, so reordering it
   * would mix up the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("original", "newThumb", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "original")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "newThumb")

  override fun fromJson(reader: JsonReader): PackSticker {
    var original: String? = null
    var newThumb: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for original throws here instead of being stored.
        0 -> original = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("original",
            "original", reader)
        1 -> newThumb = nullableStringAdapter.fromJson(reader)
        2 -> id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is read, so a repeated key keeps its
    // last value. For example, {"id":"a","original":"b"} yields newThumb = null.
    return PackSticker(
        original = original ?: throw JsonUtil.missingProperty("original", "original", reader),
        newThumb = newThumb,
        id = id ?: throw JsonUtil.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PackSticker?) {
    if (value == null) {
      // A null PackSticker is rejected, and wrapping the adapter with nullSafe() writes JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("original")
    stringAdapter.toJson(writer, value.original)
    writer.name("newThumb")
    nullableStringAdapter.toJson(writer, value.newThumb)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PackSticker").append(')') }
}
