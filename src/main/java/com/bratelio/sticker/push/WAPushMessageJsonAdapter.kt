/*
 * Converts WAPushMessage to and from a JSON object with seven named properties using Moshi.
 * fromJson reads the names in any order and skips unknown ones. It throws when any of the five
 * required values is null or missing. It records in a bitmask whether thumb and buttonText were
 * seen, then either calls the primary constructor or a reflected constructor that takes the mask
 * so the class's own defaults fill the gaps. That reflected constructor is looked up once and
 * cached. toJson always writes all seven names in a fixed order.
 */
package com.bratelio.sticker.push

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see WAPushMessage
 */
class WAPushMessageJsonAdapter(moshi: Moshi) : JsonAdapter<WAPushMessage>() {
    /**
     * selectName returns the index of a name in this list, so the order here must match the branch
     * numbers in fromJson's when.
     */
    private val options = JsonReader.Options.of(
        "style", "title", "body", "deeplink", "label", "thumb", "buttonText"
    )

    private val styleAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "style")
    /**
     * This one adapter reads and writes title, body, deeplink and label; the name passed here is
     * only the label Moshi uses for it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val thumbAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thumb")
    private val buttonTextAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "buttonText"
    )

    /**
     * Filled lazily by fromJson. If two threads race, both may look the constructor up, and either
     * result works since they find the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<WAPushMessage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WAPushMessage)"

    override fun fromJson(reader: JsonReader): WAPushMessage {
        // A null here means the name has not been read yet, which is how the missingProperty
        // checks after the loop detect absent required fields.
        var style: Int? = null
        var title: String? = null
        var body: String? = null
        var deeplink: String? = null
        var label: String? = null
        var thumb: String? = null
        var buttonText: List<String>? = null
        // Bits 5 and 6 stay set while thumb or buttonText is absent, so their defaults apply.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> style = styleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("style", "style", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> body = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                3 -> deeplink = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deeplink", "deeplink", reader)
                4 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                5 -> {
                    thumb = thumbAdapter.fromJson(reader)
                    // Clearing bit 5 marks thumb as present even when its JSON value is null, so
                    // an explicit null is passed through instead of the class default.
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    buttonText = buttonTextAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                -1 -> { // Unknown name, skip it.
                    // Both calls are needed: skipName consumes the unknown key and skipValue its
                    // whole value, nested objects included, so the next hasNext starts at a name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x20 and 0x40 cleared is -97, so this branch runs only when both thumb and
        // buttonText were read. If only thumb was read, mask is -33 and the reflected path below
        // runs with buttonText's bit still set.
        if (mask == -97) {
            return WAPushMessage(
                style = style ?: throw Util.missingProperty("style", "style", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                body = body ?: throw Util.missingProperty("body", "body", reader),
                deeplink = deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader),
                thumb = thumb,
                buttonText = buttonText
            )
        }
        // Some optional properties are missing: use the synthetic constructor with the default mask.
        val localConstructor: Constructor<WAPushMessage> = this.constructorRef
            ?: WAPushMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Uri::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments follow the parameter types looked up above. The Uri slot gets null while
        // its mask bit stays set, since only bits 5 and 6 are ever cleared, and the last null
        // fills the marker parameter.
        return localConstructor.newInstance(
            style ?: throw Util.missingProperty("style", "style", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            body ?: throw Util.missingProperty("body", "body", reader),
            deeplink ?: throw Util.missingProperty("deeplink", "deeplink", reader),
            label ?: throw Util.missingProperty("label", "label", reader),
            thumb,
            buttonText,
            null,
            mask,
            null
        )
    }

    /**
     * A null value_ throws at once; wrap this adapter with nullSafe() to write nulls. The nullable
     * thumb goes to thumbAdapter as it is.
     */
    override fun toJson(writer: JsonWriter, value_: WAPushMessage?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("style")
        styleAdapter.toJson(writer, value_.style)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("deeplink")
        stringAdapter.toJson(writer, value_.deeplink)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("thumb")
        thumbAdapter.toJson(writer, value_.thumb)
        writer.name("buttonText")
        buttonTextAdapter.toJson(writer, value_.buttonText)
        writer.endObject()
    }
}
