/*
 * Reads and writes FenteVioConfig as a JSON object through Moshi, delegating main and add to one
 * shared nullable item adapter. fromJson accepts keys in any order and skips unknown ones; neither
 * key is required. toJson always writes both names.
 */
package com.bratelio.sticker.moudle.make.noti

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FenteVioConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FenteVioConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("main", "add")

    /**
     * Shared by main and add, since both fields have the same nullable type.
     */
    private val nullableFenteVioConfigItemAdapter:
            JsonAdapter<FenteVioConfigItem?> = moshi.adapter(FenteVioConfigItem::class.java,
        emptySet(), "main")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FenteVioConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): FenteVioConfig {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var main: FenteVioConfigItem? = null
        var add: FenteVioConfigItem? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // A JSON null and a missing key both leave the field null, e.g. {"add":{...}}
                // gives main = null; a repeated key keeps the last value.
                0 -> main = nullableFenteVioConfigItemAdapter.fromJson(_reader)
                1 -> add = nullableFenteVioConfigItemAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        return FenteVioConfig(
            main = main,
            add = add
        )
    }

    override fun toJson(writer: JsonWriter, value_: FenteVioConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("main")
        // A null field is written as "main":null rather than omitted.
        nullableFenteVioConfigItemAdapter.toJson(writer, value_.main)
        writer.name("add")
        nullableFenteVioConfigItemAdapter.toJson(writer, value_.add)
        writer.endObject()
    }
}
