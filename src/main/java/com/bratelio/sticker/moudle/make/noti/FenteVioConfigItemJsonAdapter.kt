package com.bratelio.sticker.moudle.make.noti

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ji.c_2

class FenteVioConfigItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FenteVioConfigItem>() {
    /**
     * The order of these names fixes the branch numbers 0 to 3 in fromJson. Reordering one means
     * reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "duration",
            "maxCount", "style")

    /**
     * This primitive adapter is shared by count, duration and maxCount, so a JSON null in any of
     * them is rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "count")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "style")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FenteVioConfigItem").append(')')
    }

    override fun fromJson(reader: JsonReader): FenteVioConfigItem {
        var _reader: JsonReader = reader
        _reader.h()
        var count: Int? = null
        var duration: Int? = null
        var maxCount: Int? = null
        var style: Int? = null
        // If a key repeats, the later value overwrites the earlier one.
        while (_reader.o()) {
            when (_reader.f0(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.m0()
                    _reader.q0()
                }
                // An explicit null throws here. A missing key instead throws when the item is
                // built below.
                0 -> count = intAdapter.fromJson(_reader) ?: throw c_2.w("count", "count", _reader)
                1 -> duration = intAdapter.fromJson(_reader) ?: throw c_2.w("duration", "duration", _reader)
                2 -> maxCount = intAdapter.fromJson(_reader) ?: throw c_2.w("maxCount", "maxCount", _reader)
                // An absent or null style both leave style null. This is the only optional field.
                3 -> style = nullableIntAdapter.fromJson(_reader)
            }
        }
        _reader.m()
        // count, duration and maxCount must all have appeared. For example,
        // {"count":1,"duration":2} fails on maxCount.
        return FenteVioConfigItem(
            count = count ?: throw c_2.n("count", "count", _reader),
            duration = duration ?: throw c_2.n("duration", "duration", _reader),
            maxCount = maxCount ?: throw c_2.n("maxCount", "maxCount", _reader),
            style = style
        )
    }

    override fun toJson(writer: JsonWriter, value_: FenteVioConfigItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.h()
        writer.s("count")
        intAdapter.toJson(writer, value_.count)
        writer.s("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.s("maxCount")
        intAdapter.toJson(writer, value_.maxCount)
        writer.s("style")
        nullableIntAdapter.toJson(writer, value_.style)
        writer.n()
    }
}
