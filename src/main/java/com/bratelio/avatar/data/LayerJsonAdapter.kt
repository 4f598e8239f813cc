/*
 * Converts Layer to and from JSON through Moshi. fromJson matches each key against options and
 * reads it with the shared string, boolean, int or component-list adapter, clearing a bit in mask0
 * for each defaulted parameter it sees. After the object closes, it checks the required fields. It
 * then builds the Layer directly when every defaulted field appeared, and otherwise through the
 * reflective defaults constructor cached in constructorRef. toJson writes all ten properties.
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
class LayerJsonAdapter(moshi: Moshi) : JsonAdapter<Layer>() {
    /**
     * The order matches the constructor parameters, so each selectName index is also that
     * parameter's bit position in mask0.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "cover", "opt", "z", "max", "playIndex", "watermark", "toning", "components")
    /**
     * This adapter is shared by id and cover, and intAdapter is shared by z, max, playIndex and
     * watermark.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "opt")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "z")
    private val componentsAdapter: JsonAdapter<List<Component>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Component::class.java),
            emptySet(), "components")

    /**
     * Caches the synthetic constructor after its first reflective lookup; concurrent first calls
     * may each resolve it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Layer>? = null

    override fun fromJson(reader: JsonReader): Layer {
        var id: String? = null
        var name: String? = null
        var cover: String? = null
        // opt, max and watermark start with placeholder values; when their key is absent their bit
        // stays set and the constructor replaces them with true, 1 and 0.
        var opt: Boolean? = false
        var z: Int? = null
        var max: Int? = 0
        var playIndex: Int? = null
        var watermark: Int? = 0
        var toning: String? = null
        var components: List<Component>? = null
        // The defaulted parameters are at indices 1, 3, 5, 7, 8 and 9; clearing all of them gives
        // 0xFFFFFC55, the value the direct path checks for.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required non-null field such as id fails at once, while a
                // missing key is reported only after endObject.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> cover =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover", "cover", reader)
                3 -> {
                    opt = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opt", "opt", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> z = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("z", "z", reader)
                5 -> {
                    max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                // playIndex has no default, so reading it clears no bit.
                6 -> playIndex = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playIndex", "playIndex", reader)
                7 -> {
                    watermark = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermark", "watermark", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    toning = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    // components is non-null in Layer, so an explicit null is rejected even though
                    // the key itself is optional.
                    components = componentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("components", "components", reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a layer with only id, cover, z, playIndex and opt leaves mask0 at 0xFFFFFFF7,
        // so the reflective branch runs and name, max, watermark, toning and components get null,
        // 1, 0, null and an empty list.
        if (mask0 == 0xFFFFFC55.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Layer(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
                opt = opt!!,
                z = z ?: throw Util.missingProperty("z", "z", reader),
                max = max!!,
                playIndex = playIndex ?: throw Util.missingProperty("playIndex", "playIndex", reader),
                watermark = watermark!!,
                toning = toning,
                components = components as List<Component>)
        } else {
            // Reflectively invoke the synthetic defaults constructor,
            // mask indicating which arguments are default arguments
            val localConstructor = this.constructorRef ?: Layer::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                java.lang.Boolean.TYPE,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Absent defaulted fields are passed as placeholders, such as null components or false
            // opt; the synthetic constructor ignores any argument whose mask0 bit is set.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                cover ?: throw Util.missingProperty("cover", "cover", reader),
                opt,
                z ?: throw Util.missingProperty("z", "z", reader),
                max,
                playIndex ?: throw Util.missingProperty("playIndex", "playIndex", reader),
                watermark,
                toning,
                components,
                mask0,
                /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Every property is written in constructor order, with name and toning passed through the
     * nullable string adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Layer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("opt")
        booleanAdapter.toJson(writer, value_.opt)
        writer.name("z")
        intAdapter.toJson(writer, value_.z)
        writer.name("max")
        intAdapter.toJson(writer, value_.max)
        writer.name("playIndex")
        intAdapter.toJson(writer, value_.playIndex)
        writer.name("watermark")
        intAdapter.toJson(writer, value_.watermark)
        writer.name("toning")
        nullableStringAdapter.toJson(writer, value_.toning)
        writer.name("components")
        componentsAdapter.toJson(writer, value_.components)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Layer").append(')')
    }
}
