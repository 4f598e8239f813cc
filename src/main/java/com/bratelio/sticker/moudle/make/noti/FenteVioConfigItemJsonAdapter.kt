/*
 * Reads and writes FenteVioConfigItem as a JSON object through Moshi. fromJson gathers values into
 * nullable locals in any key order and builds the item only after endObject; count, duration and
 * maxCount must be present and non-null, while style may be null or absent. toJson always writes
 * all four names.
 */
package com.bratelio.sticker.moudle.make.noti

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FenteVioConfigItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FenteVioConfigItem>() {
    /**
     * Positions here are the indexes selectName returns, so they must stay in step with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "duration",
            "maxCount", "style")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "count")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "style")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FenteVioConfigItem").append(')')
    }

    override fun fromJson(reader: JsonReader): FenteVioConfigItem {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var count: Int? = null
        var duration: Int? = null
        var maxCount: Int? = null
        var style: Int? = null
        while (_reader.hasNext()) {
            // -1 marks a name not in options, and both name and value are skipped to keep the
            // reader aligned; a repeated known key simply overwrites its local, so the last one
            // wins.
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // A JSON null here throws unexpectedNull; an absent key is caught later by
                // missingProperty, e.g. {"count":1,"duration":2} fails on maxCount.
                0 -> count = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("count", "count", _reader)
                1 -> duration = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("duration", "duration", _reader)
                2 -> maxCount = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("maxCount", "maxCount", _reader)
                3 -> style = nullableIntAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        return FenteVioConfigItem(
            count = count ?: throw Util.missingProperty("count", "count", _reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", _reader),
            maxCount = maxCount ?: throw Util.missingProperty("maxCount", "maxCount", _reader),
            style = style
        )
    }

    override fun toJson(writer: JsonWriter, value_: FenteVioConfigItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("maxCount")
        intAdapter.toJson(writer, value_.maxCount)
        writer.name("style")
        // A null style is written as an explicit null, so an input lacking style comes back with
        // "style":null.
        nullableIntAdapter.toJson(writer, value_.style)
        writer.endObject()
    }
}
