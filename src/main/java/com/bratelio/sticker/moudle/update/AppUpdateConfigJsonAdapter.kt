/*
 * Reads and writes AppUpdateConfig as a JSON object. fromJson walks the keys once, matches each
 * against the options table and keeps its value in a local variable. It builds the config only
 * after the object closes, so required fields are checked at the end. toJson writes all six keys
 * in a fixed order through the same per-field adapters that reading uses. No field changes after
 * construction, so one instance can serve repeated calls.
 */
package com.bratelio.sticker.moudle.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonUtil

internal class AppUpdateConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AppUpdateConfig>() {
    /**
     * The key order here fixes the indexes that selectName returns: 0 is version through 5 is
     * limit, and -1 means no match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version",
            "type",
            "url",
            "dayCount",
            "duration",
            "limit")

    private val versionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "version")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Also used for limit, since both are nullable Int fields and there is no separate limit
     * adapter.
     */
    private val dayCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "dayCount")

    private val durationAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(), "duration")

    override fun fromJson(reader: JsonReader): AppUpdateConfig {
        reader.beginObject()

        var version: String? = null
        var type: Int? = null
        var url: String? = null
        var dayCount: Int? = null
        var duration: Long? = null
        var limit: Int? = null

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> version = versionAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("version",
                        "version", reader)

                1 -> type = typeAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("type", "type",
                        reader)

                2 -> url = urlAdapter.fromJson(reader)

                3 -> dayCount = dayCountAdapter.fromJson(reader)

                4 -> duration = durationAdapter.fromJson(reader)

                5 -> limit = dayCountAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A version or type key that never appeared fails here with missingProperty, while the
        // four optional fields stay null when absent.
        return AppUpdateConfig(
                version = version ?: throw JsonUtil.missingProperty("version", "version", reader),
                type = type ?: throw JsonUtil.missingProperty("type", "type", reader),
                url = url,
                dayCount = dayCount,
                duration = duration,
                limit = limit
        )
    }

    override fun toJson(writer: JsonWriter, value: AppUpdateConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("dayCount")
        dayCountAdapter.toJson(writer, value.dayCount)
        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("limit")
        dayCountAdapter.toJson(writer, value.limit)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact result length: a 21-character prefix, the 15-character class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AppUpdateConfig").append(')')
    }
}
