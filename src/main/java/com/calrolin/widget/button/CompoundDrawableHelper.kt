/*
 * Holds the settings for a TextView's start and end compound icons and places them. Values come
 * from layout attributes through readAttributes, or from setLeftIcon and setRightIcon. applyIcons
 * tints, sizes and offsets each drawable, then installs both of them. adjustIconOffsets runs after
 * measuring: it works out the horizontal shift that brings the icons next to centred text and
 * calls applyIcons again only if that shift changed. When manualLayout is set, neither method
 * touches the drawables.
 */
package com.calrolin.widget.button

import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.TextUtils
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat

import com.calrolin.uikit.R

class CompoundDrawableHelper(private val button: TextView) {
    private var leftDrawable: Drawable? = null
    private var leftTint: ColorStateList? = null
    private var leftWidth = 0
    private var leftHeight = 0
    /**
     * The mode is read from the icon gravity attribute; only the value 2 is checked, in
     * adjustIconOffsets.
     */
    private var leftMode = 1
    /**
     * A horizontal shift in pixels, written by adjustIconOffsets and used as the left edge of the
     * bounds in applyIcons.
     */
    private var leftOffset = 0
    private var leftResId = 0
    private var leftTintResId: Int? = 0

    private var rightDrawable: Drawable? = null
    private var rightTint: ColorStateList? = null
    private var rightWidth = 0
    private var rightHeight = 0
    private var rightMode = 1
    private var rightOffset = 0
    private var rightResId = 0
    private var rightTintResId: Int? = 0

    private var includeFontPadding = false
    private var autoCenter: Boolean = true
    private var manualLayout = false

    fun readAttributes(attributes: TypedArray) {
        // It gates adjustIconOffsets and the view's gravity.
        autoCenter = attributes.getBoolean(R.styleable.CalrolinButton_autoCenter, true)
        // If the attribute is absent, this falls back to the view's own includeFontPadding
        // setting.
        includeFontPadding = attributes.getBoolean(R.styleable.CalrolinButton_includeFontPadding, button.includeFontPadding)
        manualLayout = attributes.getBoolean(R.styleable.CalrolinButton_customIconLayout, false)
        // left
        leftResId = attributes.getResourceId(R.styleable.CalrolinButton_icon1, 0)
        // An id of 0, meaning the attribute is absent, gives a null drawable.
        leftDrawable = getDrawableFromRes(leftResId)
        leftTintResId = attributes.getResourceId(R.styleable.CalrolinButton_icon1Tint, 0)
        leftTint = attributes.getColorStateList(R.styleable.CalrolinButton_icon1Tint)
        // A size of 0 means the drawable's intrinsic size is used in applyIcons.
        leftWidth = attributes.getDimensionPixelSize(R.styleable.CalrolinButton_icon1Width, 0)
        leftHeight = attributes.getDimensionPixelSize(R.styleable.CalrolinButton_icon1Height, 0)
        leftMode = attributes.getInt(R.styleable.CalrolinButton_icon1Gravity, 1)

        // right
        rightResId = attributes.getResourceId(R.styleable.CalrolinButton_icon2, 0)
        rightDrawable = getDrawableFromRes(rightResId)
        rightTintResId = attributes.getResourceId(R.styleable.CalrolinButton_icon2Tint, 0)
        rightTint = attributes.getColorStateList(R.styleable.CalrolinButton_icon2Tint)
        rightWidth = attributes.getDimensionPixelSize(R.styleable.CalrolinButton_icon2Width, 0)
        rightHeight = attributes.getDimensionPixelSize(R.styleable.CalrolinButton_icon2Height, 0)
        rightMode = attributes.getInt(R.styleable.CalrolinButton_icon2Gravity, 1)
    }

    fun isIncludeFontPadding(): Boolean = includeFontPadding
    fun isAutoCenter(): Boolean = autoCenter

    fun getDrawableFromRes(@DrawableRes resId: Int?): Drawable? {
        // Both null and 0 mean no icon.
        return if (resId == null || resId == 0) null else ContextCompat.getDrawable(button.context, resId)
    }

    fun applyIcons() {
        if (manualLayout) return
        var verticalOffset = 0
        // With font padding on, the icons move down by half the extra space between top/bottom and
        // ascent/descent. Example: top -30, bottom 8, ascent -28 and descent 7 give (38 - 35) / 2
        // = 1.5, which truncates to 1.
        if (includeFontPadding) {
            val fm = button.paint.fontMetrics
            verticalOffset = ((fm.bottom - fm.top - (fm.descent - fm.ascent)) / 2).toInt()
        }

        // An icon whose tint is null is used as it is, untinted.
        val leftDrawableFinal = if (leftTint != null) tintDrawable(leftDrawable, leftTint) else leftDrawable
        if (leftDrawableFinal != null) {
            val w = if (leftWidth <= 0) leftDrawableFinal.intrinsicWidth else leftWidth
            val h = if (leftHeight <= 0) leftDrawableFinal.intrinsicHeight else leftHeight
            leftDrawableFinal.setBounds(leftOffset, verticalOffset, w + leftOffset, h + verticalOffset)
        }
        val rightDrawableFinal = if (rightTint != null) tintDrawable(rightDrawable, rightTint) else rightDrawable
        if (rightDrawableFinal != null) {
            val w = if (rightWidth <= 0) rightDrawableFinal.intrinsicWidth else rightWidth
            val h = if (rightHeight <= 0) rightDrawableFinal.intrinsicHeight else rightHeight
            rightDrawableFinal.setBounds(rightOffset, verticalOffset, w + rightOffset, h + verticalOffset)
        }
        // This is the relative call, so the left icon sits on the start side and the right icon on
        // the end side, and the two swap in right-to-left layouts.
        TextViewCompat.setCompoundDrawablesRelative(button, leftDrawableFinal, null, rightDrawableFinal, null)
    }

    fun adjustIconOffsets() {
        if (!autoCenter || manualLayout) return
        // Runs only if at least one side has mode 2, but then it sets offsets for both sides.
        if (leftMode != 2 && rightMode != 2) return
        val drawablePadding = button.compoundDrawablePadding
        // A side's width includes the drawable padding only when that side has an icon.
        val leftW = when {
            leftDrawable == null -> 0
            leftWidth > 0 -> drawablePadding + leftWidth
            else -> drawablePadding + leftDrawable!!.intrinsicWidth
        }
        val rightW = when {
            rightDrawable == null -> 0
            rightWidth > 0 -> drawablePadding + rightWidth
            else -> drawablePadding + rightDrawable!!.intrinsicWidth
        }
        // The text is ellipsized to the space left after padding and icons, so the measured width
        // matches the width that is drawn.
        val text = TextUtils.ellipsize(
            button.text,
            button.paint,
            (button.measuredWidth - button.paddingLeft - button.paddingRight - leftW - rightW).toFloat(),
            TextUtils.TruncateAt.END
        )
        val textWidth = (Layout.getDesiredWidth(text, button.paint) + 0.5f).toInt()
        // offset is the free space, and half of it moves each icon toward the text. Example:
        // measured width 300, padding 20 on each side, each icon 24 plus 8 padding (32), text 100
        // give 300 - 100 - 40 - 64 = 96, so the left icon shifts +48 and the right icon -48.
        val offset = (button.measuredWidth - textWidth - button.paddingLeft - button.paddingRight - leftW - rightW)
        val newLeft: Int; val newRight: Int
        when {
            leftW > 0 && rightW > 0 -> { newLeft = offset / 2; newRight = -(offset / 2) }
            leftW > 0 -> { newLeft = offset / 2; newRight = 0 }
            rightW > 0 -> { newRight = -offset / 2; newLeft = 0 }
            else -> { newLeft = 0; newRight = 0 }
        }
        // Reinstalls the drawables only when an offset moved, so an unchanged measure pass does no
        // extra work.
        if (newLeft != leftOffset || newRight != rightOffset) {
            leftOffset = newLeft; rightOffset = newRight; applyIcons()
        }
    }

    /**
     * resId is reset because the drawable is now set directly. A non-positive size keeps the
     * earlier size, so a size set once can't be returned to intrinsic through this method.
     */
    fun setLeftIcon(drawable: Drawable?, width: Int, height: Int, tint: ColorStateList?, iconMode: Int?) {
        leftResId = 0
        leftDrawable = drawable
        if (width > 0) leftWidth = width
        if (height > 0) leftHeight = height
        if (tint != null) {
            leftTint = tint
            leftTintResId = 0
        }
        if (iconMode != null) leftMode = iconMode
        applyIcons()
    }

    fun setRightIcon(drawable: Drawable?, width: Int, height: Int, tint: ColorStateList?, iconMode: Int?) {
        rightResId = 0
        rightDrawable = drawable
        if (width > 0) rightWidth = width
        if (height > 0) rightHeight = height
        if (tint != null) {
            rightTint = tint
            rightTintResId = 0
        }
        if (iconMode != null) rightMode = iconMode
        applyIcons()
    }


    private fun tintDrawable(drawable: Drawable?, tintList: ColorStateList?): Drawable? {
        if (drawable == null) return null
        // mutate() keeps the tint from spreading to other drawables loaded from the same resource.
        val wrap = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTintList(wrap, tintList)
        return wrap
    }
}
