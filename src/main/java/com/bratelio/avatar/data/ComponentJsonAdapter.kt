/*
 * Decodes and encodes Component JSON objects for Moshi, handing each field to an adapter taken
 * from the Moshi instance. fromJson reads the fields in any order and records in the bit mask
 * mask0 which defaulted fields appeared. It then builds the object through the primary
 * constructor, or through Kotlin's synthetic default-argument constructor, found by reflection and
 * cached, when a default is needed. toJson writes all five fields in a fixed order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Objects

class ComponentJsonAdapter(moshi: Moshi) : JsonAdapter<Component>() {

    /**
     * This name order fixes the indexes 0 to 4 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "lid", "pid", "pro", "crop")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(java.lang.String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(java.lang.String::class.java, emptySet(), "pid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(), "pro")

    private val cropAdapter: JsonAdapter<Component.Crop> =
        moshi.adapter<Component.Crop>(Component.Crop::class.java, emptySet(), "crop")

    @Volatile
    private var constructorRef: Constructor<Component>? = null

    override fun fromJson(reader: JsonReader): Component {
        val result: Component

        reader.beginObject()
        var id: String? = null
        var lid: String? = null
        var pid: String? = null
        var pro: Int? = 0
        var crop: Component.Crop? = null
        // Every bit starts set; bit 2 stands for pid and bit 3 for pro, and a set bit tells the
        // synthetic constructor to use that parameter's default.
        var mask0 = -1

        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped along with their value; a repeated name
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null fails here with unexpectedNull, whereas an absent id
                    // fails later with missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    lid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lid", "lid", reader)
                }

                2 -> {
                    pid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    pro = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pro", "pro", reader)
                    // With pid also read, mask0 becomes -1 & ~4 & ~8 = -13, the value the branch
                    // below tests; if only pro appears, it ends as -9.
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    crop = cropAdapter.fromJson(reader) ?: throw Util.unexpectedNull("crop", "crop", reader)
                }
            }
        }
        reader.endObject()

        // Both defaulted fields (pid, pro) were present, so the primary constructor can be used.
        if (mask0 == -13) {
            // pro!! cannot throw, since pro starts at 0 and its adapter result is checked for
            // null.
            result =  Component(
                id = id ?: throw Util.missingProperty("id", "id", reader) as Throwable,
                lid = lid ?: throw Util.missingProperty("lid", "lid", reader) as Throwable,
                pid = pid as String?,
                pro = pro!!,
                crop = crop ?: throw Util.missingProperty("crop", "crop", reader) as Throwable,
            )
        } else {
            // Use the synthetic constructor that fills in defaults for the bits still set in mask0.
            val localConstructor: Constructor<Component> = constructorRef ?: Component::class.java.getDeclaredConstructor(
                *arrayOf(
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    Integer.TYPE,
                    Component.Crop::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ),
            ).also { constructorRef = it }


            // Slots follow the synthetic constructor's order: the five properties, then the mask,
            // then a null marker. pid and pro are passed even when their bits are set, because the
            // constructor then replaces them with the defaults null and 0.
            val components =  arrayOfNulls<Any>(7).apply {
                this[0] = id ?: throw Util.missingProperty("id", "id", reader) as Throwable
                this[1] = lid ?: throw Util.missingProperty("lid", "lid", reader) as Throwable
                this[2] = pid
                this[3] = pro
                this[4] = crop ?: throw Util.missingProperty("crop", "crop", reader) as Throwable
                this[5] = mask0
                this[6] = null
            }

            result = localConstructor.newInstance(*components)
        }

        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Component?) {
        // pid goes through the nullable adapter, so a null pid is handed to the writer instead of
        // being rejected.
        val v = Objects.requireNonNull<Component>(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, v.id)

        writer.name("lid")
        stringAdapter.toJson(writer, v.lid)

        writer.name("pid")
        nullableStringAdapter.toJson(writer, v.pid)

        writer.name("pro")
        intAdapter.toJson(writer, v.pro)

        writer.name("crop")
        cropAdapter.toJson(writer, v.crop)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Component)"
}
