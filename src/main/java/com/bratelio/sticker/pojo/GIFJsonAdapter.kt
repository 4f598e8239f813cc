/*
 * Converts GIF to and from a JSON object. fromJson records in a bitmask which of the four known
 * keys were seen. When all four were seen, it calls the constructor directly. Otherwise it passes
 * the mask to Kotlin's synthetic defaults constructor, which it finds by reflection once and then
 * caches. toJson always writes all four keys in order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

internal class GIFJsonAdapter(
        moshi: Moshi
) : JsonAdapter<GIF>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url",
            "dims",
            "preview",
            "size")

    /**
     * Shared by url and preview, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
                    emptySet(), "dims")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "size")

    /**
     * Volatile, so a constructor looked up on one thread is seen by the others; two threads may
     * both do the first lookup, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<GIF>? = null

    /**
     * Capacity 25 fits the 21-character prefix, the 3-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("GIF").append(')')
    }

    override fun fromJson(reader: JsonReader): GIF {
        reader.beginObject()

        var url: String? = null
        var dims: List<Long>? = null
        var preview: String? = null
        var size: Long? = null
        // Starts with every bit set, and reading a key clears its bit: bit 0 for url through bit 3
        // for size. An explicit JSON null still clears the bit.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> { dims = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> { preview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with only url and size present, the mask is 0xfffffff6. Bits 1 and 2 stay set,
        // so dims and preview take their defaults through the reflective path.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are present.
            return GIF(
                url = url,
                dims = dims,
                preview = preview,
                size = size
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: GIF::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask argument tells the constructor which parameters to replace with defaults,
            // and the trailing null fills the marker parameter that identifies this constructor.
            return localConstructor.newInstance(
                url,
                dims,
                preview,
                size,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GIF?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("dims")
        nullableListOfLongAdapter.toJson(writer, value.dims)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value.preview)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value.size)
        writer.endObject()
    }
}
