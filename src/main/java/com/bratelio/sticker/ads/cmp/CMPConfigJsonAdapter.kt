/*
 * Converts CMPConfig to and from a JSON object with three keys. While reading, a bitmask records
 * which keys appeared. When all three are present, the primary constructor is called. Otherwise
 * the Kotlin default-arguments constructor is found by reflection, cached, and given the mask so
 * missing fields get their declared defaults. Writing always emits all three keys.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class CMPConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CMPConfig>() {

    /**
     * The order here sets the indices that selectName returns below: 0, 1, 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enable_time",
        "update_timeout",
        "retry_mode"
    )

    /**
     * One Long adapter serves both Long fields.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "enable_time")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "retry_mode")

    /**
     * The reflected constructor is cached across threads; a race only causes a redundant lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CMPConfig>? = null

    override fun fromJson(reader: JsonReader): CMPConfig {
        var enableTime = 0L                   // non-null primitives -> use 0
        var updateTimeout = 0L
        var retryMode = 0
        // All bits start set, and each key that is read clears its own bit (1, 2 or 4).
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    enableTime = longAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("enable_time", "enable_time", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    updateTimeout = longAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("update_timeout", "update_timeout", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    retryMode = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("retry_mode", "retry_mode", reader)
                    mask = mask and 4.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 is ~7, meaning all three low bits were cleared. Example: if only enable_time and
        // retry_mode are present, the mask is -1 & ~1 & ~4 = -6, and update_timeout defaults to
        // 8000.
        return if (mask == -8) {
            // all three provided
            CMPConfig(enableTime, updateTimeout, retryMode)
        } else {
            // use Kotlin default constructor
            var ctor = constructorRef
            if (ctor == null) {
                // The synthetic constructor takes the three fields, the int mask and a marker
                // argument.
                ctor = CMPConfig::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            ctor.newInstance(
                enableTime, updateTimeout, retryMode,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CMPConfig?) {
        // Null values are rejected here; wrapping the adapter with nullSafe() handles null before
        // this point.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable_time")
        longAdapter.toJson(writer, value.enable_time)
        writer.name("update_timeout")
        longAdapter.toJson(writer, value.update_timeout)
        writer.name("retry_mode")
        intAdapter.toJson(writer, value.retry_mode)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(31).apply {
            append("GeneratedJsonAdapter(").append("CMPConfig").append(')')
        }.toString()
}
