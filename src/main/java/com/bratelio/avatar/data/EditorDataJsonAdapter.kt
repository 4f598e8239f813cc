/*
 * Converts EditorData to and from JSON through Moshi. fromJson reads each known field with a
 * cached list adapter and records in a bitmask which defaulted parameters appeared. It then builds
 * the instance directly, or through Kotlin's synthetic defaults constructor, which it finds by
 * reflection and caches. toJson writes both properties back in declaration order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** GENERATED */
@Suppress("unused")
class EditorDataJsonAdapter(moshi: Moshi) : JsonAdapter<EditorData>() {
    /**
     * The index order here is what selectName returns, so 0 maps to layers and 1 to tonings in the
     * when below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("layers", "tonings")
    private val layersAdapter: JsonAdapter<List<Layer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Layer::class.java), emptySet(), "layers")
    private val toningsAdapter: JsonAdapter<List<Toning>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Toning::class.java), emptySet(), "tonings")

    @Volatile
    private var constructorRef: Constructor<EditorData>? = null

    override fun fromJson(reader: JsonReader): EditorData {
        var layers: List<Layer>? = null
        var tonings: List<Toning>? = null
        // All bits start set, and a set bit i means parameter i takes its default; reading tonings
        // clears bit 1, giving 0xFFFFFFFD.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for layers fails here, while an absent layers key fails
                // only after the object closes.
                0 -> layers =
                    layersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layers", "layers", reader)
                1 -> {
                    tonings = toningsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"layers":[]} leaves mask0 at -1, so tonings gets its default through the
        // reflective branch; adding "tonings":null clears bit 1 and takes the direct call with
        // tonings null.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return EditorData(
                layers = layers ?: throw Util.missingProperty("layers", "layers", reader),
                tonings = tonings)
        } else {
            // Reflectively invoke the synthetic defaults constructor,
            // mask indicating which arguments are default arguments
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: EditorData::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                layers ?: throw Util.missingProperty("layers", "layers", reader),
                tonings,
                mask0,
                /* DefaultConstructorMarker */ null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: EditorData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layers")
        layersAdapter.toJson(writer, value_.layers)
        writer.name("tonings")
        toningsAdapter.toJson(writer, value_.tonings)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EditorData").append(')')
    }
}
