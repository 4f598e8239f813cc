/*
 * Reads and writes TagConfig as a JSON object with the keys enable and tags, handing each value to
 * an adapter obtained from the Moshi instance. fromJson accepts the keys in any order, skips
 * unknown ones, and throws if either key is null or absent. toJson always writes both keys in a
 * fixed order.
 */
package com.bratelio.sticker.moudle.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TagConfig>() {
  /**
   * The indexes returned by selectName follow this order: 0 is enable and 1 is tags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "tags")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enable")

  private val listOfTagAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  override fun fromJson(reader: JsonReader): TagConfig {
    var enable: Boolean? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here. A key that never appears is caught after the loop
        // instead.
        0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
        1 -> tags = listOfTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only after the whole object has been read. If a key repeats, its last
    // value wins.
    return TagConfig(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TagConfig?) {
    // Null values are rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("tags")
    listOfTagAdapter.toJson(writer, value.tags)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TagConfig").append(')')
    }
}
