/*
 * Maps the OnlineBookmark model to and from a JSON object with twelve named fields, handing each
 * field's value to a child adapter taken from the Moshi instance passed in. Reading walks the
 * object once and records in a bit mask which fields appeared. If all twelve were present it calls
 * the constructor directly; otherwise it calls a defaults-aware constructor found by reflection
 * and cached. Writing emits the same twelve names in the same fixed order.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class OnlineBookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmark>() {
    /**
     * Order matters: selectName returns the position of the matched name in this list, and the
     * when branches 0 to 11 in fromJson rely on that position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "state", "stickerCount",
        "subscribeCount", "authorInfo", "allowSearch", "createTime", "updateTime", "previews",
        "shortId", "subscribeStatus")

    /**
     * Also used for name; a JSON null still reaches fromJson, which turns it into an
     * unexpectedNull error for both id and name.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "state")

    /**
     * Shared by stickerCount and subscribeCount; its nullable result is checked before being
     * stored in the non-null locals.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "stickerCount")

    private val nullableOnlineBookmarkAuthorInfoAdapter: JsonAdapter<OnlineBookmarkAuthorInfo?> =
        moshi.adapter(OnlineBookmarkAuthorInfo::class.java, emptySet(), "authorInfo")

    private val listOfOnlineBookmarkStickerAdapter: JsonAdapter<List<OnlineBookmarkSticker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OnlineBookmarkSticker::class.java),
            emptySet(), "previews")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "shortId")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "subscribeStatus")

    /**
     * The defaults-aware constructor is looked up on the first read that lacks a field and reused
     * after that; volatile makes a lookup done on one thread visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<OnlineBookmark>? = null

    /**
     * Capacity 36 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OnlineBookmark").append(')')
    }

    override fun fromJson(reader: JsonReader): OnlineBookmark {
        var id: String? = null
        var name: String? = null
        var state: Long? = null
        var stickerCount: Long = 0L
        var subscribeCount: Long = 0L
        var authorInfo: OnlineBookmarkAuthorInfo? = null
        var allowSearch: Long? = null
        var createTime: Long? = null
        var updateTime: Long? = null
        var previews: List<OnlineBookmarkSticker>? = null
        var shortId: String? = null
        var subscribeStatus: Int = 0
        // Starts with every bit set, and each field read clears its own bit (id is bit 0,
        // subscribeStatus bit 11), so afterwards the low twelve bits still set mark the fields
        // that were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra JSON fields are ignored
                    // rather than causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null here fails at once with an error naming the field and
                    // the reader path.
                    id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                        "name", "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // state, authorInfo, allowSearch, createTime, updateTime and shortId accept a
                    // JSON null and still clear their bit, so the object gets null rather than the
                    // constructor default.
                    state = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    stickerCount = longAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("stickerCount", "stickerCount", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    subscribeCount = longAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("subscribeCount", "subscribeCount", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    authorInfo = nullableOnlineBookmarkAuthorInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    allowSearch = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    createTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    updateTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    previews = listOfOnlineBookmarkStickerAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("previews", "previews", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    shortId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    subscribeStatus = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("subscribeStatus", "subscribeStatus", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 means all twelve low bits were cleared, so every field appeared; a body
        // lacking only "state" leaves mask0 at 0xfffff004 and takes the reflective branch.
        return if (mask0 == 0xfffff000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            OnlineBookmark(
                id = id as String,
                name = name as String,
                state = state,
                stickerCount = stickerCount,
                subscribeCount = subscribeCount,
                authorInfo = authorInfo,
                allowSearch = allowSearch,
                createTime = createTime,
                updateTime = updateTime,
                previews = previews as MutableList<OnlineBookmarkSticker>,
                shortId = shortId,
                subscribeStatus = subscribeStatus
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor marker
            @Suppress("UNCHECKED_CAST")
            val constructor = this.constructorRef ?:
                    OnlineBookmark::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Long::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        OnlineBookmarkAuthorInfo::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                        Long::class.javaObjectType, List::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask is passed as the extra int, so the constructor applies its own default to
            // each parameter whose bit is still set, and the local values such as 0L for
            // stickerCount are ignored for those parameters; the trailing null fills the marker
            // slot.
            constructor.newInstance(
                id, name, state, stickerCount, subscribeCount,
                authorInfo, allowSearch, createTime, updateTime, previews, shortId,
                subscribeStatus, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OnlineBookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is named and written in options order; nullable values also go through their
        // adapter, and whether a null is actually emitted depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("state")
        nullableLongAdapter.toJson(writer, value_.state)
        writer.name("stickerCount")
        longAdapter.toJson(writer, value_.stickerCount)
        writer.name("subscribeCount")
        longAdapter.toJson(writer, value_.subscribeCount)
        writer.name("authorInfo")
        nullableOnlineBookmarkAuthorInfoAdapter.toJson(writer, value_.authorInfo)
        writer.name("allowSearch")
        nullableLongAdapter.toJson(writer, value_.allowSearch)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value_.createTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value_.updateTime)
        writer.name("previews")
        listOfOnlineBookmarkStickerAdapter.toJson(writer, value_.previews)
        writer.name("shortId")
        nullableStringAdapter.toJson(writer, value_.shortId)
        writer.name("subscribeStatus")
        intAdapter.toJson(writer, value_.subscribeStatus)
        writer.endObject()
    }
}
