/*
 * Describes one piece of sticker content: its kind, its placement region, optional text with its
 * style, and an optional uri. createDefault builds a random text material, deepCopy clones one,
 * and writeToParcel with MaterialCreator carry it across a Parcel in one fixed field order. The
 * class is also Serializable, so the parcel path and Java serialization both handle the same
 * fields.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.calrolin.common.utils.RandomUtil
import java.io.Serializable

/**
 * @param material emoji;text;meme
 */
@Keep
data class Material(
    var tid: String? = "",
    var material: String,
    var region: Region,
    var text: String? = null,
    var textStyle: TextStyle? = null,
    var uri: String? = null
) : Serializable, Parcelable {
    companion object {
        const val MATERIAL_MEME_ONLINE = "meme_online"
        const val MATERIAL_EMOJI = "emoji"
        const val MATERIAL_MEME = "meme"
        const val MATERIAL_TEXT = "text"
        const val MATERIAL_XMAS = "xmas"

        fun createDefault(): Material {
            val colorStrs = TextStyle.colorStrs
            // One palette is picked at random, and a palette with one entry becomes a solid text
            // color while more entries make a gradient.
            val colors = colorStrs[RandomUtil.nextInt(0, colorStrs.size)];
            // Values other than 0, 1 and 2 fall into the last branch.
            var styleType = RandomUtil.nextInt(0, 4);

            val textColorType =  if (colors.size == 1) "solid" else "gradient"
            val fontName = TextStyle.randomFontNameKey
            val textColor: StyledColor
            var strokeColor: String? = "#FFFFFF";
            var textBgColor: StyledColor? = null;
            var strokeWidth: Float? = null;

            // Worked cases: style 0 with palette [#FFFFFF] gets a black stroke, and any other
            // palette keeps the white one. Style 1 with palette [#000000] keeps the white stroke,
            // and any other palette gets black. Style 2 has no stroke, and its strokeWidth stays
            // null.
            when (styleType) {
                0 -> {
                    textColor = StyledColor(type = textColorType, colors = colors)
                    strokeWidth = TextStyle.DEFAULT_STROKE_WIDTH;
                    if (colors.size == 1 && colors[0].equals("#FFFFFF", true)) {
                        strokeColor = "#000000";
                    }
                }
                1 -> {
                    textColor = StyledColor(type = textColorType, colors = colors)
                    strokeWidth = TextStyle.DEFAULT_STROKE_WIDTH;
                    if (colors.size != 1 || !colors[0].equals("#000000", true)) {
                        strokeColor = "#000000";
                    }
                }
                2 -> {
                    textColor = StyledColor(type = textColorType, colors = colors)
                    strokeColor = null;
                }
                else -> {
                    // Text becomes white when the palette is only #000000 and black for every
                    // other palette.
                    strokeColor = null;
                    textColor = StyledColor(
                        colors = if (colors.size == 1 && colors[0].equals("#000000", true)) listOf("#FFFFFF") else listOf("#000000")
                    )
                    // the chosen colors go to the background instead
                    textBgColor = StyledColor(type = textColorType, colors = colors)
                }
            }

            val region = TextStyle.randomRegion
            val style = TextStyle().apply {
                fontFamily = fontName
                align = "center"
                this.textColor = textColor
                stroke = strokeColor
                this.strokeWidth = strokeWidth
                this.textBgColor = textBgColor
                textShadow = null
            }
            // A new text material has an empty tid and empty text, with a random region and style.
            return Material("",
                MATERIAL_TEXT,
                region, "", style)
        }

        @JvmField
        final val CREATOR: Parcelable.Creator<Material> = MaterialCreator()
    }

    /**
     * Region and TextStyle are rebuilt from their field values, so the copy gets new instances of
     * these two objects rather than sharing them.
     */
    fun deepCopy(): Material {
        return Material(
            tid,
            material,
            Region(region.cx, region.cy, region.scale, region.rotation),
            text,
            textStyle?.run {
                TextStyle(
                    this.fontFamily,
                    this.fontSize,
                    this.align,
                    this.textColor,
                    this.textBgColor,
                    this.stroke,
                    this.strokeWidth,
                    this.textShadow
                )
            },
            uri
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in MaterialCreator: tid, material, the four region
     * floats, text, a 0/1 presence flag followed by the style when it is 1, then uri.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.tid)
        parcel.writeString(this.material)
        region.writeToParcel(parcel, flags)
        parcel.writeString(this.text)
        if (textStyle == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            textStyle!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.uri)
    }

    internal class MaterialCreator : android.os.Parcelable.Creator<Material> {
        override fun createFromParcel(parcel: Parcel): Material = Material(
            parcel.readString(),
            parcel.readString()!!,
            Region.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() != 0) TextStyle.CREATOR.createFromParcel(parcel) else null,
            parcel.readString()
            )

        override fun newArray(size: Int): Array<Material?> = arrayOfNulls<Material?>(size)
    }
}
