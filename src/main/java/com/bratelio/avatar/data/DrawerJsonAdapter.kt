/*
 * Reads and writes a Drawer as a JSON object with the keys cid, lid, w, h, x, y, z and t. It
 * shares one String adapter between cid and lid and one Int adapter among all five numbers, and
 * gives t its own String adapter. fromJson gathers values in local variables as keys arrive, then
 * picks a constructor. When t was read it calls Drawer's constructor directly; otherwise it calls
 * Kotlin's default-argument constructor through reflection, so Drawer's own default for t applies.
 * That constructor is looked up once and kept in constructorCache, and toJson emits all eight keys
 * in a fixed order.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrawerJsonAdapter(moshi: Moshi) : JsonAdapter<Drawer>() {
    /**
     * The position of each key here is the index selectName returns, so the when branches below
     * must keep this same order.
     */
    private val options = JsonReader.Options.of("cid", "lid", "w", "h", "x", "y", "z", "t")
    private val cidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cid")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "w")
    private val tAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "t")

    @Volatile
    private var constructorCache: Constructor<Drawer>? = null

    override fun fromJson(reader: JsonReader): Drawer {
        reader.beginObject()
        var cid: String? = null
        var lid: String? = null
        var w: Int? = null
        var h: Int? = null
        var x: Int? = null
        var y: Int? = null
        var z: Int? = null
        var t: String? = null
        // Bit 7 stays set while "t" is absent, so its default value gets used
        var mask0 = -1
        // Unknown keys are skipped, and a key that repeats overwrites the earlier value, so the
        // last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName();reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails here at once, while a field
                    // that is absent is only caught after endObject.
                    cid = cidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cid", "cid", reader)
                }
                1 -> {
                    lid = cidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lid", "lid", reader)
                }
                2 -> {
                    w = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                }
                3 -> {
                    h = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                }
                4 -> {
                    x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                }
                5 -> {
                    y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                }
                6 -> {
                    z = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("z", "z", reader)
                }
                7 -> {
                    // There is no null check here, so an explicit null for t is passed on as read
                    // and still clears bit 7.
                    t = tAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

            }
        }
        reader.endObject()
        // Example: with t present, -1 and ~0x80 give 0xFFFFFF7F, which equals 0x80.inv(), so the
        // plain constructor runs; without t, mask0 stays 0xFFFFFFFF and the reflective path is
        // taken.
        if (mask0 == 0x80.inv()) {
            return Drawer(
                cid ?: throw Util.missingProperty("cid", "cid", reader),
                lid ?: throw Util.missingProperty("lid", "lid", reader),
                w ?: throw Util.missingProperty("w", "w", reader),
                h ?: throw Util.missingProperty("h", "h", reader),
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                z ?: throw Util.missingProperty("z", "z", reader),
                t
            )
        } else {
            // The parameters are the eight properties, then the Int bit mask that marks which ones
            // take their defaults, then the marker type Kotlin adds to default-argument
            // constructors, for which null is passed.
            val localConstructor: Constructor<Drawer> = this.constructorCache
                ?: Drawer::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            return localConstructor.newInstance(
                cid ?: throw Util.missingProperty("cid", "cid", reader),
                lid ?: throw Util.missingProperty("lid", "lid", reader),
                w ?: throw Util.missingProperty("w", "w", reader),
                h ?: throw Util.missingProperty("h", "h", reader),
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                z ?: throw Util.missingProperty("z", "z", reader),
                t,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Drawer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, including t, in the same order that the options list reads them.
        writer.beginObject()
        writer.name("cid")
        cidAdapter.toJson(writer, value.cid)
        writer.name("lid")
        cidAdapter.toJson(writer, value.lid)
        writer.name("w")
        intAdapter.toJson(writer, value.w)
        writer.name("h")
        intAdapter.toJson(writer, value.h)
        writer.name("x")
        intAdapter.toJson(writer, value.x)
        writer.name("y")
        intAdapter.toJson(writer, value.y)
        writer.name("z")
        intAdapter.toJson(writer, value.z)
        writer.name("t")
        tAdapter.toJson(writer, value.t)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 28 is the exact length: 21 for the prefix, 6 for Drawer and 1 for the closing
        // parenthesis.
        return buildString(28) { append("GeneratedJsonAdapter(").append("Drawer").append(')') }
    }

}
