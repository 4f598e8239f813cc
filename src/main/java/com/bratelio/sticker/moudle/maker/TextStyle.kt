/*
 * TextStyle holds a sticker text's font, size, alignment, colors, stroke and shadow as plain
 * nullable fields, and builds drawing objects from app.ui (GradientFill, SolidFill, ShadowStyle,
 * GlowStyle) from them each time they are read. Sizes are stored on a reference canvas 512 units
 * wide, and the companion helpers convert between that scale and device pixels or sp using the
 * current screen width from AppContext. A style crosses a Parcel field by field, and writeToParcel
 * and CREATOR must keep the same order. The companion also supplies the font table, a color
 * palette loaded lazily from resources, and random picks for fonts, alignment and placement.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

import androidx.annotation.Keep

import com.telegramsticker.tgsticker.R

import app.ui.GlowStyle
import app.ui.GradientFill
import app.ui.GradientPaint
import app.ui.ShadowStyle
import app.ui.SolidFill

import com.calrolin.common.utils.IoUtils as ScreenUtils

import java.io.Serializable

import kotlin.Pair

import core.AppContext

/**
 * 纯净样式模型，可序列化
 */
@Keep
data class TextStyle(
    var fontFamily: String? = null,//字体名称
    var fontSize: Float = DEFAULT_FONT_SIZE,//字体大小，对应 512 拉伸的字号缩放
    var align: String? = null,//文本对齐
    var textColor: StyledColor? = null,//字体颜色
    var textBgColor: StyledColor? = null,//文本背景
    var stroke: String? = null,//描边颜色
    var strokeWidth: Float? = null,//描边的宽度，对应 512 拉伸时的大小
    var textShadow: TextShadow? = null//文本阴影效果
) : Serializable, Parcelable {

    /**
     * A null align, or any value other than "start" or "end" (including "center"), gives
     * Gravity.CENTER.
     */
    val gravity: Int
        get() = when (align) {
            ALIGNMENT_START -> Gravity.START
            ALIGNMENT_END -> Gravity.END
            else -> Gravity.CENTER
        }

    /**
     * 文本背景
     */
    val styleTextBgColor: GradientFill
        get() {
            // With no background color this returns the shared GradientFill.DEFAULT; otherwise
            // every read builds a new fill from the colors and copies the direction into
            // orientation.
            textBgColor?.let {
                return GradientFill(it.colors).apply {
                    orientation = it.direction
                }
            } ?: return GradientFill.DEFAULT
        }

    /**
     * 文本字体颜色
     */
    val styleTextColor: SolidFill
        get() {
            // Works the same way as the background getter, but falls back to
            // SolidFill.DEFAULT_FILL.
            textColor?.let {
                return SolidFill(it.colors).apply {
                    orientation = it.direction
                }
            } ?: return SolidFill.DEFAULT_FILL
        }

    /**
     * 文本阴影效果
     */
    val styleTextShadow: ShadowStyle?
        get() {
            // Returns null when there is no shadow, so callers must handle the no-shadow case
            // themselves.
            textShadow?.let {
                return ShadowStyle(it.dx, it.dy, it.radius, it.color)
            } ?: return null
        }

    /**
     * 文本描边颜色
     */
    val styleTextStrokeColor: GlowStyle
        get() {
            // The elvis on stroke is needed because Kotlin cannot smart-cast a var property. The
            // width is converted from 512 units to phone pixels and then doubled: strokeWidth 8 on
            // a 1080 px wide screen gives 8 * 1080 / 512 = 16.875, times 2 = 33.75 px. A set color
            // with no width gives a width of 0.
            if (stroke != null) {
                val strokeWidth2 = strokeWidth ?: 0F//默认描边是0
                return GlowStyle(
                    stroke ?: return GlowStyle.DEFAULT,
                    FONT_WIDTH_SCALE * web512PxToPhonePX(strokeWidth2)
                )
            } else {
                return GlowStyle.DEFAULT
            }
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextStyle> = object : Parcelable.Creator<TextStyle> {
            // Reads the values in exactly the order writeToParcel writes them. A presence flag of
            // 0 means null; any other value means the object or float follows.
            override fun createFromParcel(parcel: Parcel): TextStyle {
                return TextStyle(
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else TextShadow.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<TextStyle?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The map is keyed by font resource id. The first name is the value stored in fontFamily
         * and used for lookup, and the second is a short label. mapOf keeps insertion order, so
         * every array derived from the keys or values lines up index by index.
         */
        private val fontMap = mapOf(
            R.font.anton to Pair("Anton", "Anton"),
            R.font.butcherman to Pair("Butcherman", "Butcherman"),
            R.font.frijole to Pair("Frijole", "Frijole"),
            R.font.lemonada to Pair("Lemonada", "Lemonada"),
            R.font.piedra to Pair("Piedra", "Piedra"),
            R.font.vt323 to Pair("VT323", "VT323"),
            R.font.black_and_white_picture to Pair("Black And White Picture", "BlackWhite"),
            R.font.chewy to Pair("Chewy", "Chewy"),
            R.font.fruktur to Pair("Fruktur", "Fruktur"),
            R.font.permanent_marker to Pair("Permanent Marker", "Marker"),
            R.font.ranchers to Pair("Ranchers", "Ranchers"),
            R.font.black_ops_one to Pair("Black Ops One", "BlackOps"),
            R.font.freckle_face to Pair("Freckle Face", "Freckle"),
            R.font.mountains_of_christmas to Pair("Mountains of Christmas", "Mountains"),
            R.font.rye to Pair("Rye", "Rye"),
            R.font.bungee_shade to Pair("Bungee Shade", "BungeeShade"),
            R.font.fredericka_the_great to Pair("Fredericka the Great", "Fredericka"),
            R.font.knewave to Pair("Knewave", "Knewave"),
            R.font.spicy_rice to Pair("Spicy Rice", "SpicyRice"),
            R.font.cherry_bomb_one to Pair("Cherry Bomb One", "CherryBomb")
        )

        const val ALIGNMENT_START = "start"
        const val ALIGNMENT_END = "end"
        const val ALIGNMENT_CENTER = "center"

        /**
         * An id that is not in the table gives an empty string.
         */
        @JvmStatic
        fun fontResIdToName(resId: Int): String = fontMap[resId]?.first ?: ""

        // 字体名称 -> 字体资源 id
        private val fontNameMap = fontMap.map { it.value.first to it.key }.toMap()

        @JvmStatic
        val colorStrs: List<List<String>> get() = sColorsStr

        @JvmStatic
        val colors: List<GradientPaint>
            get() = sColors

        /**
         * The labels come from the same ordered map as fontResIdArray, so index i in one belongs
         * with index i in the other.
         */
        @JvmStatic
        val fontNameArray: Array<String>
            get() = fontMap.values.map {
                it.second
            }.toTypedArray()

        @JvmStatic
        val fontResIdArray: IntArray
            get() = fontMap.keys.toIntArray()

        @JvmStatic
        val randomAlignment: String get() = listOf(ALIGNMENT_CENTER, ALIGNMENT_END, ALIGNMENT_START).random()

        /**
         * The result is a first name, so assigning it to fontFamily lets getFontResId map it back
         * to its resource.
         */
        @JvmStatic
        val randomFontNameKey: String get() = fontMap.values.map { it.first }.random()

        @JvmStatic
        val randomFontResId: Int get() = fontMap.keys.toIntArray().random()

        /**
         * Picks one of four fixed regions, which are built once on first use.
         */
        @JvmStatic
        val randomRegion: Region
            get() {
                return Companion.randomRegions.random()
            }

        private val randomRegions: ArrayList<Region> by lazy {
            arrayListOf<Region>(
                Region(256f, 74f, 1f, 0f),
                Region(256f, 438f, 1f, 0f),
                Region(256f, 90f, 1f, 0f),
                Region(256f, 442f, 1f, 0f),
            )
        }

        /**
         * First adds one single-color entry for each item of text_mark_color_array, skipping
         * nulls. It then inserts six gradient lists at index 2, so the palette is two resource
         * colors, the gradients, and then the remaining resource colors. This needs at least two
         * resource entries, or addAll throws IndexOutOfBoundsException.
         */
        private val sColorsStr: List<List<String>> by lazy {
            val colors = mutableListOf<List<String>>()

            AppContext.getContext().resources.obtainTypedArray(R.array.text_mark_color_array).apply {
                repeat(AppContext.getContext().resources.getStringArray(R.array.text_mark_color_array).size) {
                    val hex = getString(it)
                    hex?.let { hex: String ->
                        colors.add(listOf(hex))
                    }
                }
                // Releases the TypedArray; it must not be read after this call.
                recycle()
            }
            colors.addAll(
                2, listOf(
                    listOf("#FF006D", "#5900FF"),
                    listOf("#00FF2D", "#00BEFF"),
                    listOf("#FF0000", "#F5FF00"),
                    listOf("#0042FF", "#FF5B00"),
                    listOf("#F7B500", "#B620E0", "#32C5FF"),
                    listOf(
                        "#E02020",
                        "#FA6400",
                        "#F7B500",
                        "#6DD400",
                        "#0091FF",
                        "#6236FF",
                        "#B620E0"
                    )
                )
            )
            colors
        }

        /**
         * Every palette entry becomes a SolidFill, the multi-color lists included.
         */
        private val sColors: List<SolidFill> by lazy {
            sColorsStr.map {
                SolidFill(it)
            }
        }
        /**
         * These are computed when the companion initialises, so AppContext must be ready before
         * TextStyle is first used. The screen width cancels out: the result is 94208 / 512 = 184
         * divided by scaledDensity, about 66.9 sp at a density of 2.75, and the minimum is 44
         * divided by scaledDensity.
         */
        private var MAX_FONT_SIZE: Float =
            web512PxToPhoneSp(94208f / ScreenUtils.getScreenWidth(AppContext.getContext()))
        private var MIN_FONT_SIZE: Float =
            web512PxToPhoneSp(22528f / ScreenUtils.getScreenWidth(AppContext.getContext()))
        /**
         * Font size and stroke width are in 512-scale units, where 512 spans the full screen
         * width. On a 1080 px wide screen, 52 units is 52 * 1080 / 512 ≈ 109.7 px. The sp
         * converters also multiply or divide by scaledDensity.
         */
        const val DEFAULT_FONT_SIZE = 52f
        const val DEFAULT_STROKE_WIDTH = 8f

        /**
         * 真机像素转换成 web上512像素大小
         */
        @JvmStatic
        fun phonePxToWeb512Px(phonePx: Float): Float =
            512 * phonePx / ScreenUtils.getScreenWidth(AppContext.getContext())

        /**
         * sp 转换成 web上512像素大小
         */
        @JvmStatic
        fun spToWeb512Px(sp: Float): Float =
            512 * sp * 1f * AppContext.getContext().resources.displayMetrics.scaledDensity / ScreenUtils.getScreenWidth(
                AppContext.getContext()
            )

        /**
         * web上512大小 转 手机的 px 大小
         */
        @JvmStatic
        fun web512PxToPhonePX(web512Px: Float): Float =
            web512Px * 1f * ScreenUtils.getScreenWidth(AppContext.getContext()) / 512

        /**
         * web上512大小 转 手机的 sp 大小
         */
        @JvmStatic
        fun web512PxToPhoneSp(web512Px: Float): Float =
            web512Px * 1f * ScreenUtils.getScreenWidth(AppContext.getContext()) / 512 / AppContext.getContext().resources.displayMetrics.scaledDensity

        /**
         * Multiplies the converted stroke width in styleTextStrokeColor.
         */
        const val FONT_WIDTH_SCALE = 2f
    }

    /**
     * A null or unlisted fontFamily falls back to a random font, so repeated calls can return
     * different ids.
     */
    fun getFontResId(context: Context): Int = fontNameMap[fontFamily ?: "Unknown"] ?: fontResIdArray.random()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStyle) return false
        if (fontFamily != other.fontFamily) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode. The boxed strokeWidth comparison follows the same rule.
        if (fontSize.compareTo(other.fontSize) != 0) return false
        if (align != other.align) return false
        if (textColor != other.textColor) return false
        if (textBgColor != other.textBgColor) return false
        if (stroke != other.stroke) return false
        if (strokeWidth != other.strokeWidth) return false
        if (textShadow != other.textShadow) return false
        return true
    }

    /**
     * Combines exactly the fields that equals compares, so equal styles get equal hashes.
     */
    override fun hashCode(): Int {
        var result = fontFamily?.hashCode() ?: 0
        result = 31 * result + fontSize.hashCode()
        result = 31 * result + (align?.hashCode() ?: 0)
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (textBgColor?.hashCode() ?: 0)
        result = 31 * result + (stroke?.hashCode() ?: 0)
        result = 31 * result + (strokeWidth?.hashCode() ?: 0)
        result = 31 * result + (textShadow?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TextStyle(fontFamily=$fontFamily, fontSize=$fontSize, align=$align, textColor=$textColor, textBgColor=$textBgColor, stroke=$stroke, strokeWidth=$strokeWidth, textShadow=$textShadow)"
    }

    /**
     * Must mirror createFromParcel. Strings are written directly because writeString accepts null,
     * while each nullable object and strokeWidth is preceded by a 1 or 0 presence flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fontFamily)
        out.writeFloat(fontSize)
        out.writeString(align)
        if (textColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textColor?.writeToParcel(out, flags)
        }
        if (textBgColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textBgColor?.writeToParcel(out, flags)
        }
        out.writeString(stroke)
        if (strokeWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            strokeWidth?.let { out.writeFloat(it) }
        }
        if (textShadow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textShadow?.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
