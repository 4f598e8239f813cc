/*
 * Converts Template to and from JSON with Moshi. fromJson matches each key against a fixed options
 * table and decodes its value with a delegate adapter for that type. It also keeps a bit mask
 * recording which parameters with Kotlin defaults were present. When all of them were seen, it
 * calls the normal constructor. Otherwise it passes the mask to Kotlin's synthetic defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes every
 * property in a fixed order, and a required property that is absent or null makes fromJson fail
 * with a Moshi exception.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonUtil
import java.lang.reflect.Constructor

class TemplateJsonAdapter(moshi: Moshi) : JsonAdapter<Template>() {
    /**
     * The position of each name is the index that selectName returns. The when branches in
     * fromJson therefore depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "intro", "cover",
            "preview", "author", "authorName", "authorAvatar", "shortId", "labels", "likeCount",
            "reCreateCount", "updateTime", "level", "initData")

    /**
     * This instance is shared by every non-null String property (id, name, intro, cover, author
     * and authorName), not only by id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by preview, authorAvatar and shortId. A JSON null here yields a Kotlin null instead
     * of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "preview")

    private val labelsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "labels")

    /**
     * This is the primitive int adapter, shared by likeCount and reCreateCount. The level adapter
     * below is requested with the boxed type, so that level can hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "likeCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "updateTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "level")

    /**
     * Decodes the nested initData object with whatever adapter Moshi resolves for DrawerData.
     */
    private val drawerDataAdapter: JsonAdapter<DrawerData?> = moshi.adapter(DrawerData::class.java,
            emptySet(), "initData")

    @Volatile
    private var constructorRef: Constructor<Template>? = null

    override fun fromJson(reader: JsonReader): Template {
        var id: String? = null
        var name: String? = null
        var intro: String? = null
        var cover: String? = null
        var preview: String? = null
        var author: String? = null
        var authorName: String? = null
        var authorAvatar: String? = null
        var shortId: String? = null
        var labels: List<String>? = null
        // These zeros are only placeholders. If the key is absent, the mask bit stays set, and the
        // constructor then applies the declared default instead of this value.
        var likeCount: Int? = 0
        var reCreateCount: Int? = 0
        var updateTime: Long? = null
        var level: Int? = null
        var initData: DrawerData? = null
        // Every bit starts set. Reading a key for a parameter with a default clears the bit at
        // that parameter's constructor position: preview is parameter 4, so its bit is 0x10.
        // Required properties never touch the mask.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the key in options, or -1 for a key that is not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    // For a required property, an explicit JSON null fails at once with
                    // unexpectedNull. A missing key is only caught after the object ends, with
                    // missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    intro = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("intro",
                            "intro", reader)
                }
                3 -> {
                    cover = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("cover",
                            "cover", reader)
                }
                4 -> {
                    preview = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null. An explicit null is
                    // still a supplied argument and overrides the default.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    author = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("author",
                            "author", reader)
                }
                6 -> {
                    authorName = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("authorName",
                            "authorName", reader)
                }
                7 -> {
                    authorAvatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    shortId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    labels = labelsAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    // likeCount is non-null primitive type
                    likeCount = intAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("likeCount",
                            "likeCount", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    // reCreateCount is non-null primitive type
                    reCreateCount = intAdapter.fromJson(reader)
                            ?: throw JsonUtil.unexpectedNull("reCreateCount", "reCreateCount",
                                    reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    // updateTime is non-null primitive type
                    updateTime = longAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull(
                            "updateTime", "updateTime", reader)
                }
                13 -> {
                    level = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    initData = drawerDataAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the whole value, including any nested object or array, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff906f is all ones with the eight default bits cleared: bits 4, 7, 8, 9, 10, 11, 13
        // and 14, which sum to 0x6f90. Equality therefore means every defaulted key was present.
        // For example, JSON that lacks only level leaves 0x2000 set, the mask becomes 0xffffb06f,
        // and the reflective path runs.
        if (mask == 0xffff906f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Template(
                    id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
                    name = name ?: throw JsonUtil.missingProperty("name", "name", reader),
                    intro = intro ?: throw JsonUtil.missingProperty("intro", "intro", reader),
                    cover = cover ?: throw JsonUtil.missingProperty("cover", "cover", reader),
                    preview = preview,
                    author = author ?: throw JsonUtil.missingProperty("author", "author", reader),
                    authorName = authorName ?: throw JsonUtil.missingProperty("authorName",
                            "authorName", reader),
                    authorAvatar = authorAvatar,
                    shortId = shortId,
                    labels = labels,
                    // likeCount is not-null with primitive type, smart cast not possible
                    likeCount = likeCount!!,
                    // reCreateCount is not-null with primitive type, smart cast not possible
                    reCreateCount = reCreateCount!!,
                    updateTime = updateTime ?: throw JsonUtil.missingProperty("updateTime",
                            "updateTime", reader),
                    level = level,
                    initData = initData
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                    Template::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, List::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Int::class.javaObjectType, DrawerData::class.java,
                            Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The cached constructor takes the 15 properties in declaration order, then the int
            // mask, then the marker, which is passed as null. Each set bit in the mask tells the
            // constructor to ignore the value passed and use that parameter's default.
            // Required-property checks still run here, so a missing id fails the same way in both
            // branches.
            return localConstructor.newInstance(
                    id ?: throw JsonUtil.missingProperty("id", "id", reader),
                    name ?: throw JsonUtil.missingProperty("name", "name", reader),
                    intro ?: throw JsonUtil.missingProperty("intro", "intro", reader),
                    cover ?: throw JsonUtil.missingProperty("cover", "cover", reader),
                    preview,
                    author ?: throw JsonUtil.missingProperty("author", "author", reader),
                    authorName ?: throw JsonUtil.missingProperty("authorName", "authorName", reader),
                    authorAvatar,
                    shortId,
                    labels,
                    likeCount,
                    reCreateCount,
                    updateTime ?: throw JsonUtil.missingProperty("updateTime", "updateTime", reader),
                    level,
                    initData,
                    mask,
                    /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * A null Template is rejected here. Callers that need null support must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Template?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written under its name in declaration order, including the nullable
        // ones. Whether a null value appears in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("intro")
        stringAdapter.toJson(writer, value.intro)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value.preview)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("authorName")
        stringAdapter.toJson(writer, value.authorName)
        writer.name("authorAvatar")
        nullableStringAdapter.toJson(writer, value.authorAvatar)
        writer.name("shortId")
        nullableStringAdapter.toJson(writer, value.shortId)
        writer.name("labels")
        labelsAdapter.toJson(writer, value.labels)
        writer.name("likeCount")
        intAdapter.toJson(writer, value.likeCount)
        writer.name("reCreateCount")
        intAdapter.toJson(writer, value.reCreateCount)
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("level")
        nullableIntAdapter.toJson(writer, value.level)
        writer.name("initData")
        // Written with the same DrawerData adapter that fromJson uses, so a nested object written
        // here reads back the same way.
        drawerDataAdapter.toJson(writer, value.initData)
        writer.endObject()
    }

    /**
     * Names the adapter for debugging. The value 30 is only the initial capacity of the builder.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Template").append(')')
    }
}
