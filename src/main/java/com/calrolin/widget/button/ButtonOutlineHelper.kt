/*
 * Keeps a view clipped to a rounded rectangle and builds its background drawable from stored
 * colour, stroke and ripple settings. The outline provider installed in init limits the corner
 * radius to half the view height and caches that clamped value. setCornerRadius refreshes the
 * cache and reshapes any existing stroke layer. Subclasses set the protected values first, then
 * call buildBackground, which puts an optional ripple and stroke over a base drawable.
 */
package com.calrolin.widget.button

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

open class ButtonOutlineHelper(private val targetView: View) {
    private var backgroundColor = ColorStateList.valueOf(Color.TRANSPARENT) // 背景色
    private var cornerRadius = 0f
    private var strokeWidth = 0f
    private var strokeColor: ColorStateList? = null

    private var baseDrawable: Drawable? = null
    private var strokeDrawable: GradientDrawable? = null
    private var rippleOverlay: Drawable? = null
    private var rippleColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private var clampedRadius = 0f

    init {
        targetView.clipToOutline = true
        targetView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (view.width > 0 && view.height > 0) {
                    // Example: height 40 and cornerRadius 30 give r = 20, a pill shape;
                    // cornerRadius 8 stays 8.
                    val r = if (this@ButtonOutlineHelper.cornerRadius > view.height / 2f)
                        view.height / 2f else this@ButtonOutlineHelper.cornerRadius
                    // Cached so computeCornerRadius can inset the stroke against the radius that
                    // is actually drawn.
                    clampedRadius = r
                    outline.setRoundRect(0, 0, view.width, view.height, r)
                }
            }
        }
    }

    protected fun setRippleColor(color: ColorStateList) {
        this.rippleColor = color
    }

    protected fun setBackgroundColor(color: ColorStateList) {
        this.backgroundColor = color
    }

    protected fun getBackgroundColor(): ColorStateList = backgroundColor

    protected fun setBaseDrawable(drawable: Drawable?) { this.baseDrawable = drawable }

    protected fun getCornerRadius(): Float = cornerRadius

    // Stores the radius without clamping or updating the outline
    protected fun setCornerRadiusValue(radius: Float) { this.cornerRadius = radius }

    fun setCornerRadius(radius: Float) {
        // An unchanged radius skips invalidating the outline.
        if (radius == this.cornerRadius) {
            return
        }
        this.cornerRadius = radius
        val height = targetView.height
        // Before layout the height is 0, so clampedRadius keeps its old value until getOutline
        // recomputes it.
        if (height > 0) {
            val halfHeight = height / 2f
            this.clampedRadius = if (this.cornerRadius > halfHeight) halfHeight else this.cornerRadius
        }
        targetView.invalidateOutline()
        // Before buildBackground has run, or when no stroke was built, strokeDrawable is null and
        // only the outline changes.
        strokeDrawable?.cornerRadius = computeCornerRadius()
    }

    protected fun setStrokeWidth(width: Float) { this.strokeWidth = width }

    protected fun getStrokeWidth(): Float = strokeWidth

    protected fun setStrokeColor(color: ColorStateList?) { this.strokeColor = color }

    protected fun getStrokeColor(): ColorStateList? = strokeColor


    fun buildBackground(): Drawable {
        // A drawable passed to setBaseDrawable takes precedence over backgroundColor.
        val base = baseDrawable ?: GradientDrawable().apply {
            setColor(backgroundColor)
        }
        var strokeDraw: GradientDrawable? = null
        // The stroke layer is built only when a colour is set and the width is positive; the width
        // is truncated to whole pixels.
        if (strokeColor != null && strokeWidth > 0f) {
            strokeDraw = GradientDrawable().apply {
                setCornerRadius(computeCornerRadius())
                setColor(Color.TRANSPARENT)
                setStroke(strokeWidth.toInt(), strokeColor)
            }
        }
        // Stored even when null, so setCornerRadius only reshapes a stroke that exists.
        strokeDrawable = strokeDraw

        // The ripple is added only when the pressed-state colour is not transparent. The white
        // ColorDrawable mask limits the ripple to the drawable's bounds.
        if (rippleColor.getColorForState(intArrayOf(android.R.attr.state_pressed), Color.TRANSPARENT) != Color.TRANSPARENT) {
            val mask = ColorDrawable(Color.WHITE)
            rippleOverlay = mask
            val ripple = RippleDrawable(rippleColor, base, mask)
            // The stroke is layered above the ripple so the border stays visible while pressed.
            return if (strokeDraw != null) LayerDrawable(arrayOf(ripple, strokeDraw)) else ripple
        } else {
            rippleOverlay = null
            return if (strokeDraw != null) LayerDrawable(arrayOf(base, strokeDraw)) else base
        }
    }

    open fun updateRippleBounds(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The mask is resized to the view only on API 21 and only after a layout change; on other
        // versions its bounds are left alone.
        if (changed && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            rippleOverlay?.setBounds(0, 0, targetView.width, targetView.height)
        }
    }

    /**
     * The stroke is centred on the shape's edge, so half its width is taken off the radius.
     * Example: clamped 20 and stroke 4 give 18.00001. Once cornerRadius is positive, the result is
     * always above zero.
     */
    private fun computeCornerRadius(): Float {
        if (this.cornerRadius <= 0f) return 0f
        val sw = strokeWidth
        return if (this.clampedRadius > 0f) {
            (this.clampedRadius - sw / 2f).coerceAtLeast(0f) + 0.00001f
        } else {
            (this.cornerRadius - sw / 2f).coerceAtLeast(0f) + 0.00001f
        }
    }
}
