/*
 * Reads and writes a NanoGIF as a JSON object with the keys url, dims, preview and size, handing
 * each value to a Moshi adapter fetched once in the constructor. fromJson clears one bit of a mask
 * for each of the four keys it reads. If all four are present, it calls the normal constructor.
 * Otherwise it finds, caches and calls a constructor that takes the mask and a marker argument.
 * toJson always writes all four keys, including those whose values are null.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class NanoGIFJsonAdapter(moshi: Moshi) : JsonAdapter<NanoGIF>() {
    @Volatile
    private var constructorRef: Constructor<NanoGIF>? = null

    /**
     * The index selectName returns follows this order, so it must stay in step with the when
     * branches 0 to 3 below.
     */
    private val options = JsonReader.Options.of("url", "dims", "preview", "size")
    /**
     * The same String adapter serves both url and preview.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "dims")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("NanoGIF").append(')')
    }

    override fun fromJson(reader: JsonReader): NanoGIF {
        reader.beginObject()
        // Each bit still set marks a field absent from the JSON
        var mask0 = -1
        var url: String? = null
        var dims: List<Long>? = null
        var preview: String? = null
        var size: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    dims = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    preview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // A key not in options gives -1, and the key and its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing bits 0x1 to 0x8 leaves 0xFFFFFFF0, which is
        // -16, so every key was seen; if size is missing, bit 0x8 stays set and the mask is -8. A
        // key given as JSON null still clears its bit, so that field becomes null, not its
        // default.
        if (mask0 == -16) {
            return NanoGIF(url, dims, preview, size)
        }
        // Missing fields: use the synthetic defaults constructor so they get their default values
        val localConstructor: Constructor<NanoGIF> = this.constructorRef
            ?: NanoGIF::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask is passed as the int argument, and null fills the marker slot.
        return localConstructor.newInstance(url, dims, preview, size, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: NanoGIF?) {
        if (value_ == null) {
            // This adapter does not accept a null value itself; nullSafe() has to wrap it for
            // that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("dims")
        nullableListOfLongAdapter.toJson(writer, value_.dims)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value_.preview)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}
