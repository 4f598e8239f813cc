/*
 * Converts TenorSearchResult to and from JSON with Moshi. fromJson matches each key against a
 * fixed option table, passes the value to a per-type adapter, and records in a bit mask which keys
 * appeared. If every key appeared, it calls the primary constructor. Otherwise it calls the Kotlin
 * defaults constructor, which is found by reflection and cached, and passes it the mask. toJson
 * writes all sixteen properties under the same JSON names.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All delegate adapters are obtained from the given Moshi once, here, so fromJson and toJson only
 * read fields.
 */
class TenorSearchResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TenorSearchResult>() {
    /**
     * A key's position here is both the index selectName returns and its mask bit: id is 0,
     * content_description is 15.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "h1_title", "media_formats", "bg_color", "created", "itemurl", "url", "tags", "flags",
            "shares", "hasaudio", "hascaption", "source_id", "composite",
            "content_description")

    /**
     * One adapter serves all eight string properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableTenorTrendingMediaAdapter: JsonAdapter<TenorTrendingMedia?> =
            moshi.adapter(TenorTrendingMedia::class.java, emptySet(), "media")

    /**
     * javaObjectType requests boxed Double, whose built-in adapter accepts JSON null; the
     * primitive double adapter would not.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "created")

    /**
     * Moshi's Object adapter turns each element into its plain JSON shape (String, Double, Map,
     * List); tags and flags both use it.
     */
    private val nullableListOfNullableAnyAdapter: JsonAdapter<List<Any>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(), "tags")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "shares")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasaudio")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
            "composite")

    /**
     * The defaults constructor is looked up on the first fromJson that misses a key and is reused
     * afterwards. Two racing first calls just look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<TenorSearchResult>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"TenorSearchResult"})"

    /**
     * The reader must be at a JSON object. A missing key and an explicit null both yield null, but
     * only a missing key leaves its mask bit set.
     */
    override fun fromJson(reader: JsonReader): TenorSearchResult {
        var id: String? = null
        var title: String? = null
        var h1Title: String? = null
        var media: TenorTrendingMedia? = null
        var bgColor: String? = null
        var created: Double? = null
        var itemurl: String? = null
        var url: String? = null
        var tags: List<Any>? = null
        var flags: List<Any>? = null
        var shares: Long? = null
        var hasaudio: Boolean? = null
        var hascaption: Boolean? = null
        var sourceID: String? = null
        var composite: Any? = null
        var contentDescription: String? = null
        // -1 has all 32 bits set, meaning no key has been seen; each case clears its own bit. A
        // repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for a key not in options.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe is all ones except bit 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    h1Title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    media = nullableTenorTrendingMediaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bgColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    created = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    itemurl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    tags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    flags = nullableListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    shares = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    hasaudio = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    hascaption = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    sourceID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    composite = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    contentDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                -1 -> {
                    // An unknown key's value is skipped whole, nested content included, so the
                    // loop stays on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, leaving the reader positioned after this object.
        reader.endObject()
        // Bits 16 to 31 are never cleared, so this holds only when all sixteen keys appeared. For
        // example, an object with only id and url ends with mask0 0xffffff7e and takes the else
        // path.
        if (mask0 == 0xffff0000.toInt()) {
            return TenorSearchResult(
                id = id,
                title = title,
                h1Title = h1Title,
                media = media,
                bgColor = bgColor,
                created = created,
                itemurl = itemurl,
                url = url,
                tags = tags,
                flags = flags,
                shares = shares,
                hasaudio = hasaudio,
                hascaption = hascaption,
                sourceID = sourceID,
                composite = composite,
                contentDescription = contentDescription
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the presence mask
            val localConstructor: Constructor<TenorSearchResult> = this.constructorRef
                    ?: TenorSearchResult::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, TenorTrendingMedia::class.java,
                    String::class.java, Double::class.javaObjectType, String::class.java,
                    String::class.java, List::class.java, List::class.java, Long::class.javaObjectType,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    Any::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask fills the int parameter, and a set bit there selects that parameter's
            // declared default. The trailing null fills the DefaultConstructorMarker slot. Since
            // every default is null, the result matches the null locals.
            return localConstructor.newInstance(id, title, h1Title, media, bgColor, created, itemurl,
                    url, tags, flags, shares, hasaudio, hascaption, sourceID, composite,
                    contentDescription, mask0, null)
        }
    }


    /**
     * A null result is rejected rather than written as JSON null; wrapping with nullSafe handles
     * null instead.
     */
    override fun toJson(writer: JsonWriter, result: TenorSearchResult?) {
        if (result == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every property in a fixed order under the option names. Whether null values
        // appear depends on the writer's serializeNulls setting; if they do, reading the output
        // back takes the primary constructor path.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, result.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, result.title)
        writer.name("h1_title")
        nullableStringAdapter.toJson(writer, result.h1Title)
        writer.name("media_formats")
        nullableTenorTrendingMediaAdapter.toJson(writer, result.media)
        writer.name("bg_color")
        nullableStringAdapter.toJson(writer, result.bgColor)
        writer.name("created")
        nullableDoubleAdapter.toJson(writer, result.created)
        writer.name("itemurl")
        nullableStringAdapter.toJson(writer, result.itemurl)
        writer.name("url")
        nullableStringAdapter.toJson(writer, result.url)
        writer.name("tags")
        nullableListOfNullableAnyAdapter.toJson(writer, result.tags)
        writer.name("flags")
        nullableListOfNullableAnyAdapter.toJson(writer, result.flags)
        writer.name("shares")
        nullableLongAdapter.toJson(writer, result.shares)
        writer.name("hasaudio")
        nullableBooleanAdapter.toJson(writer, result.hasaudio)
        writer.name("hascaption")
        nullableBooleanAdapter.toJson(writer, result.hascaption)
        writer.name("source_id")
        nullableStringAdapter.toJson(writer, result.sourceID)
        writer.name("composite")
        nullableAnyAdapter.toJson(writer, result.composite)
        writer.name("content_description")
        nullableStringAdapter.toJson(writer, result.contentDescription)
        writer.endObject()
    }
}
