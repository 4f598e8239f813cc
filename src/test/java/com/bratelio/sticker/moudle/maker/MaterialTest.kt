/*
 * Unit tests for Material and TextStyle. createDefault() is random, so the first test draws 200
 * defaults and checks that each one has one of the allowed looks. The second writes a fully styled
 * Material into a Parcel, reads it back through CREATOR and expects an equal object. The third
 * checks that the outline glow's radius scales the 8 px width from a 512 px sticker to the screen
 * width and doubles it.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import com.calrolin.common.utils.IoUtils
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The text materials the makers start from, and how their styles travel between screens.
 */
@RunWith(RobolectricTestRunner::class)
class MaterialTest {
    @Before
    fun setUp() = AppContext.init(RuntimeEnvironment.getApplication())

    @Test
    fun aDefaultTextHasOneOfFourLooksThatKeepItReadable() {
        // With 200 draws, every one of the four looks is very likely to be hit at least once.
        repeat(200) {
            val style = Material.createDefault().textStyle!!
            val fill = style.textColor!!
            when {
                style.textBgColor != null -> {
                    // The palette goes behind the text, which is black or white on it.
                    assertNull(style.stroke)
                    // Only the exact palette ["#000000"] counts as black; any other background
                    // expects black text.
                    val onBlack = style.textBgColor!!.colors == listOf("#000000")
                    assertEquals(listOf(if (onBlack) "#FFFFFF" else "#000000"), fill.colors)
                }
                style.stroke == null -> assertNull(style.strokeWidth)
                else -> {
                    assertEquals(8f, style.strokeWidth)
                    // The outline never has the colour of a plain text.
                    assertTrue(fill.colors.size > 1 || !fill.colors[0].equals(style.stroke, true))
                    // The fill type must match its colour count: "solid" for one colour,
                    // "gradient" for more.
                    assertEquals(if (fill.colors.size == 1) "solid" else "gradient", fill.type)
                }
            }
        }
    }

    @Test
    fun aMaterialCrossesAParcelWithItsWholeStyle() {
        val style = TextStyle("Anton", 40f, TextStyle.ALIGNMENT_END,
            StyledColor("gradient", listOf("#FF006D", "#5900FF"), 2), null, "#000000", null,
            TextShadow(1f, 2f, 3f, "#333333"))
        val material = Material("t1", Material.MATERIAL_TEXT, Region(256f, 74f, 1f, 15f), "Hi", style, null)
        val parcel = Parcel.obtain()
        material.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0)
        assertEquals(material, Material.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun theOutlineWidthIsGivenOnA512PixelStickerAndDoubled() {
        val width = IoUtils.getScreenWidth(AppContext.getContext())
        val glow = TextStyle(stroke = "#000000", strokeWidth = 8f).styleTextStrokeColor
        // For example, with a screen width of 1080 px the expected radius is 2 × 8 × 1080 / 512 =
        // 33.75.
        assertEquals(2 * 8f * width / 512, glow.radius, 0.001f)
    }
}
