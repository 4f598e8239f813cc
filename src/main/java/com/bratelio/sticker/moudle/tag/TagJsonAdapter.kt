/*
 * Converts Tag objects to and from JSON with the keys imagUrl, text, tag and new, using Moshi.
 * Reading walks the object key by key and then builds a Tag directly, or, when "new" is absent,
 * through a constructor that takes a default mask. That constructor is found by reflection once
 * and cached in a shared field.
 */
package com.bratelio.sticker.moudle.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {

    /**
     * selectName returns the index of a key in this list, so the cases 0 to 3 in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("imagUrl", "text", "tag", "new")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "imagUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "new")

    /**
     * Volatile so a constructor cached on one thread is seen by other threads; if two threads
     * race, each only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Tag>? = null

    override fun fromJson(reader: JsonReader): Tag {
        var imagUrl: String? = null
        var text: String? = null
        var tag: String? = null
        var isNew = false
        // Bit 3 is cleared once "new" has been read; -9 means no default value is needed
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> imagUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imagUrl", "imagUrl", reader)
                1 -> text    = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> tag     = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                3 -> {
                    isNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new", "new", reader)
                    mask = mask and 8.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Example: -1 and the inverse of 8 gives -9, so any input that has "new" takes this path.
        // A JSON null already threw unexpectedNull above; a missing string key throws
        // missingProperty here.
        if (mask == -9) {
            return Tag(
                imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
                text    ?: throw Util.missingProperty("text", "text", reader),
                tag     ?: throw Util.missingProperty("tag", "tag", reader),
                isNew
            )
        }

        // Synthetic constructor that fills in defaults for the parameters flagged in the mask
        val ctor = constructorRef ?: Tag::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Reached only when "new" was absent, so mask is still -1 and the constructor is asked to
        // use the default for the fourth parameter; the trailing null fills the marker parameter.
        return ctor.newInstance(
            imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
            text    ?: throw Util.missingProperty("text", "text", reader),
            tag     ?: throw Util.missingProperty("tag", "tag", reader),
            isNew, mask, null
        )
    }

    /**
     * Writes all four keys in a fixed order. A null Tag throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Tag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imagUrl"); stringAdapter.toJson(writer, value.imagUrl)
        writer.name("text");    stringAdapter.toJson(writer, value.text)
        writer.name("tag");     stringAdapter.toJson(writer, value.tag)
        writer.name("new");     booleanAdapter.toJson(writer, value.new)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Tag)"
}
