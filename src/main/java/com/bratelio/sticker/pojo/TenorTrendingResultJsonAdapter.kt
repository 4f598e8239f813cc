/*
 * Converts Tenor trending result JSON to and from TenorTrendingResult with Moshi, handing each of
 * ten fields to a per-type adapter built once from the Moshi instance. fromJson matches names
 * through a precomputed options table and records in a bitmask which fields appeared. It then
 * calls the constructor directly when all ten were read; otherwise it calls Kotlin's synthetic
 * defaults constructor by reflection, so absent fields take their declared defaults. The JSON name
 * media_formats maps to the media property in both directions.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonUtil

class TenorTrendingResultJsonAdapter(moshi: Moshi) : JsonAdapter<TenorTrendingResult>() {
    /**
     * Caches the synthetic defaults constructor, filled by the first fromJson call that lacks a
     * field; volatile so other threads see the stored reference, and concurrent first calls may
     * each look it up, with the last write kept.
     */
    @Volatile
    private var constructorRef: Constructor<TenorTrendingResult>? = null

    /**
     * The index of each name is what selectName returns and what the when branches in fromJson
     * rely on (tags is 0, media_formats is 2, id is 9), so reordering this list breaks the field
     * mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "tags", "url", "media_formats", "created", "shares", "itemurl", "composite",
            "hasaudio", "title", "id"
        )

    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Any::class.java
            ),
            emptySet(),
            "tags"
        )

    /**
     * Shared by url, itemurl, title and id, since all four are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
        moshi.adapter(
            TenorTrendingMedia::class.java,
            emptySet(),
            "media"
        )

    /**
     * Boxed classes via javaObjectType let a JSON null come back as Kotlin null instead of failing
     * on a primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "created")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "shares")

    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "composite")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasaudio")

    /**
     * Capacity 41 is the exact result length: 21 for the prefix, 19 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TenorTrendingResult").append(')')
    }

    override fun fromJson(reader: JsonReader): TenorTrendingResult {
        var tags: List<Any?>? = null
        var url: String? = null
        var media: TenorTrendingMedia? = null
        var created: Double? = null
        var shares: Long? = null
        var itemurl: String? = null
        var composite: Any? = null
        var hasaudio: Boolean? = null
        var title: String? = null
        var id: String? = null
        // All bits start set, and each field read clears its own bit, from bit 0 for tags to bit 9
        // for id; a field given as explicit JSON null still clears its bit, so that null overrides
        // any default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a name repeats, the later value overwrites the earlier one and its bit stays
            // cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    media = nullableTenorTrendingMediaAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    created = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    shares = nullableLongAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    itemurl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    composite = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    hasaudio = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, meaning every field was read; JSON with only
        // url and id gives -1 & ~2 & ~512 = -515, so the reflective path runs instead. The tags
        // cast is not checked at runtime, so elements pass through as read.
        if (mask == -1024) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return TenorTrendingResult(
                tags = tags as List<Any>?,
                url = url,
                media = media,
                created = created,
                shares = shares,
                itemurl = itemurl,
                composite = composite,
                hasaudio = hasaudio,
                title = title,
                id = id
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<TenorTrendingResult> = this.constructorRef ?:
        TenorTrendingResult::class.java.getDeclaredConstructor(
            List::class.java,
            String::class.java,
            TenorTrendingMedia::class.java,
            Double::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            Any::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Arguments follow the declared constructor order, then the mask, whose still-set bits
        // tell the synthetic constructor which parameters to replace with defaults, then null for
        // the marker parameter.
        return localConstructor.newInstance(
            tags,
            url,
            media,
            created,
            shares,
            itemurl,
            composite,
            hasaudio,
            title,
            id,
            mask,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null; callers needing null support wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TenorTrendingResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every name is written even when its value is null; the adapters write nulls through the
        // writer, whose serializeNulls setting decides whether the pair is kept.
        writer.beginObject()
        writer.name("tags")
        nullableListOfNullableAnyAdapter.toJson(writer, value.tags)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)

        writer.name("media_formats")
        nullableTenorTrendingMediaAdapter.toJson(writer, value.media)

        writer.name("created")
        nullableDoubleAdapter.toJson(writer, value.created)

        writer.name("shares")
        nullableLongAdapter.toJson(writer, value.shares)

        writer.name("itemurl")
        nullableStringAdapter.toJson(writer, value.itemurl)

        writer.name("composite")
        nullableAnyAdapter.toJson(writer, value.composite)

        writer.name("hasaudio")
        nullableBooleanAdapter.toJson(writer, value.hasaudio)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
