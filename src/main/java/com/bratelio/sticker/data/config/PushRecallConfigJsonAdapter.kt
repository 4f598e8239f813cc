/*
 * Reads and writes PushRecallConfig as a JSON object with Moshi. fromJson records in a bitmask
 * which of count and delay were present. When both were present, it calls the primary constructor.
 * Otherwise it calls the synthetic defaults constructor through reflection, so absent fields get
 * their declared defaults. That constructor is looked up once and cached, and toJson always writes
 * both keys.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class PushRecallConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushRecallConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "delay")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "count")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "delay")

  /**
   * Volatile so that a constructor found on one thread is visible to others; if two threads race,
   * the only cost is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PushRecallConfig>? = null

  override fun fromJson(reader: JsonReader): PushRecallConfig {
    var count: Int = 0
    var delay: Long = 0L
    // A bit stays set while the matching property is absent from the JSON
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          count = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("count", "count", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          delay = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("delay", "delay", reader)
          mask = mask and 2.inv()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means every field came from JSON: -1 and not 1 and not 2 gives -4, so
    // no defaults are needed.
    if (mask == -4) {
      return PushRecallConfig(count = count, delay = delay)
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor: Constructor<PushRecallConfig> = this.constructorRef
        ?: PushRecallConfig::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The mask passed as the int argument tells the synthetic constructor which parameters to
    // default. For example, JSON with only count leaves mask at -2, which still has the bit valued
    // 2 set, so delay becomes 10000.
    return localConstructor.newInstance(count, delay, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: PushRecallConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("delay")
    longAdapter.toJson(writer, value_.delay)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("PushRecallConfig").append(')')
  }
}
