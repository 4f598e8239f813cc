/*
 * Converts DrawerData to and from JSON with Moshi, using one nested adapter per property obtained
 * from the Moshi instance at construction. fromJson matches each object name against a fixed
 * options table, skips unknown names, and records in a bitmask which optional properties appeared.
 * When both optional properties appeared it calls the primary constructor directly. Otherwise it
 * calls the Kotlin default-arguments constructor through reflection, so an absent canvas or
 * tonings takes its declared null default. toJson writes all three names in a fixed order and
 * passes each value, null included, to the nested adapter.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrawerDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DrawerData>() {
    /**
     * Order matters here: selectName returns 0, 1 and 2 for these names, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("canvas", "drawers", "tonings")

    private val canvasAdapter: JsonAdapter<DrawerData.Canvas?> =
            moshi.adapter(DrawerData.Canvas::class.java, emptySet(), "canvas")

    private val drawersAdapter: JsonAdapter<List<Drawer>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    Drawer::class.java), emptySet(), "drawers")

    private val toningsAdapter: JsonAdapter<Map<String, Map<String, DrawerToningColor>>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java,
                            DrawerToningColor::class.java)), emptySet(), "tonings")

    @Volatile
    private var constructorCache: Constructor<DrawerData>? = null

    override fun fromJson(reader: JsonReader): DrawerData {
        var canvas: DrawerData.Canvas? = null
        var drawers: List<Drawer>? = null
        var tonings: Map<String, Map<String, DrawerToningColor>>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    canvas = canvasAdapter.fromJson(reader)
                    // Clears bit 0, for canvas. Bit 1 belongs to drawers, which has no default and
                    // so is never cleared.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    drawers = drawersAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("drawers", "drawers", reader)
                }
                2 -> {
                    tonings = toningsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffa is -1 with bits 0 and 2 cleared, meaning canvas and tonings were both
        // present. For example, JSON holding only drawers leaves mask at -1 and takes the
        // reflective path.
        return if (mask == 0xfffffffa.toInt()) {
            DrawerData(
                    canvas = canvas,
                    drawers = drawers ?: throw Util.missingProperty("drawers", "drawers", reader),
                    tonings = tonings
            )
        } else {
            val localConstructor: Constructor<DrawerData> = this.constructorCache
                    ?: DrawerData::class.java.getDeclaredConstructor(DrawerData.Canvas::class.java, List::class.java,
                            Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            localConstructor.newInstance(
                    canvas,
                    drawers ?: throw Util.missingProperty("drawers", "drawers", reader),
                    tonings,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DrawerData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("canvas")
        canvasAdapter.toJson(writer, value_.canvas)
        writer.name("drawers")
        drawersAdapter.toJson(writer, value_.drawers)
        writer.name("tonings")
        toningsAdapter.toJson(writer, value_.tonings)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DrawerData").append(')')
    }
}
