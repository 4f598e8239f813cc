/*
 * Reads and writes UserFollow as a JSON object with Moshi. fromJson matches each key against a
 * fixed options table, collects the four fields in locals and builds the object only after
 * endObject. It fails if id or name is absent or null. toJson writes all four keys in a fixed
 * order, and desc and photoUrl are written even when null.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

class UserFollowJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserFollow>() {
  /**
   * The index of each name here is the case number 0 to 3 in fromJson, so reordering names changes
   * which field each value lands in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "photoUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "desc")

  override fun fromJson(reader: JsonReader): UserFollow {
    var id: String? = null
    var name: String? = null
    var desc: String? = null
    var photoUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A key outside options, such as an extra "email" field, is skipped together with its
          // value instead of failing the read.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("name", "name", reader)
        2 -> desc = nullableStringAdapter.fromJson(reader)
        3 -> photoUrl = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A missing id or name throws only here, after the whole object is consumed, while an absent
    // desc or photoUrl simply stays null.
    return UserFollow(
        id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
        name = name ?: throw JsonUtil.missingProperty("name", "name", reader),
        desc = desc,
        photoUrl = photoUrl
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserFollow?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value_.desc)
    writer.name("photoUrl")
    nullableStringAdapter.toJson(writer, value_.photoUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("UserFollow").append(')')
  }
}
