/*
 * Converts Toning to and from JSON with keys "id", "name" and "colors", where "name" is nullable
 * and has a constructor default. fromJson records in a bit mask whether "name" appeared. If it
 * did, Toning is built with its ordinary constructor; otherwise it goes through the
 * Kotlin-generated defaults constructor, found by reflection and cached in constructorRef. toJson
 * writes the toningId property under the "id" key.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

@Suppress("unused")
public class ToningJsonAdapter(moshi: Moshi) : JsonAdapter<Toning>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "colors")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Unlike idAdapter, a null result from this adapter is kept, so "name": null yields a null name
   * instead of the default.
   */
  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

  private val colorsAdapter: JsonAdapter<List<ToningColor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ToningColor::class.java), emptySet(), "colors")

  @Volatile
  private var constructorRef: Constructor<Toning>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Toning").append(')')
  }

  override fun fromJson(reader: JsonReader): Toning {
    // Starts with every bit set; bit 1 stands for the second constructor parameter, name, and a
    // set bit tells the defaults constructor to use its default.
    var mask = -1
    var id: String? = null
    var name: String? = null
    var colors: List<ToningColor>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = idAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id", reader)
        1 -> {
          name = nameAdapter.fromJson(reader)
          // "name" was present, so its default value must not be used
          mask = mask and (1 shl 1).inv()
        }
        2 -> colors = colorsAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("colors", "colors",
            reader)
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, which is exactly the mask after "name" was read.
    if (mask == 0xfffffffd.toInt()) {
      // Every parameter with a default was read, call the constructor directly
      return Toning(
          id ?: throw JsonUtil.missingProperty("id", "id", reader),
          name,
          colors ?: throw JsonUtil.missingProperty("colors", "colors", reader)
      )
    }
    // Takes the three properties, then the int mask and the marker type; with
    // {"id":"a","colors":[]} the mask stays -1, so name receives its default.
    val localConstructor: Constructor<Toning> = this.constructorRef
        ?: Toning::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            List::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    val result = localConstructor.newInstance(
        id ?: throw JsonUtil.missingProperty("id", "id", reader),
        name,
        colors ?: throw JsonUtil.missingProperty("colors", "colors", reader),
        mask,
        null
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Toning?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    // The toningId property goes out under "id", the same key fromJson reads into the first
    // constructor parameter.
    idAdapter.toJson(writer, value_.toningId)
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("colors")
    colorsAdapter.toJson(writer, value_.colors)
    writer.endObject()
  }
}
