/*
 * A text view with an optional icon on each side of its text. All icon state is handed to
 * CompoundDrawableHelper. Construction reads the CalrolinButton attributes into the helper, sets
 * font padding and gravity from them, then places the icons. Every measure pass lets the helper
 * shift the icons toward the text, and the public methods replace one side's icon and reapply the
 * icons at once.
 */
package com.calrolin.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.calrolin.uikit.R

open class CalrolinIconButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Initialised before the init block because Kotlin runs property initialisers and init blocks
     * in declaration order.
     */
    private val helper = CompoundDrawableHelper(this)

    init {
        attrs?.let {
            // The helper only copies values out of the TypedArray, so the array can be recycled
            // right away.
            val ta = context.obtainStyledAttributes(it, R.styleable.CalrolinButton)
            helper.readAttributes(ta)
            ta.recycle()
        }
        setIncludeFontPadding(helper.isIncludeFontPadding())
        // With auto-centre on (the default), the text is centred and adjustIconOffsets then moves
        // the icons in beside it.
        gravity = if (helper.isAutoCenter()) Gravity.CENTER else Gravity.CENTER_VERTICAL
        helper.applyIcons()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure because the offsets are computed from measuredWidth.
        helper.adjustIconOffsets()
    }

    // ===== Public wrappers =====

    fun applyLeftIconRes(@DrawableRes iconRes: Int, width: Int = 0, height: Int = 0,
                         tint: ColorStateList? = null, iconMode: Int? = null) {
        // A width or height of 0 and a null tint or mode keep the helper's current values. A
        // resource id of 0 clears the icon.
        helper.setLeftIcon(helper.getDrawableFromRes(iconRes), width, height, tint, iconMode)
    }

    fun applyLeftIconDrawable(drawable: Drawable? = null, width: Int = 0, height: Int = 0,
                              tint: ColorStateList? = null, iconMode: Int? = null) {
        helper.setLeftIcon(drawable, width, height, tint, iconMode)
    }

    fun applyRightIconRes(@DrawableRes iconRes: Int, width: Int = 0, height: Int = 0,
                          tint: ColorStateList? = null, iconMode: Int? = null) {
        helper.setRightIcon(helper.getDrawableFromRes(iconRes), width, height, tint, iconMode)
    }

    fun applyRightIconDrawable(drawable: Drawable? = null, width: Int = 0, height: Int = 0,
                               tint: ColorStateList? = null, iconMode: Int? = null) {
        helper.setRightIcon(drawable, width, height, tint, iconMode)
    }

    /**
     * These overloads replace only the drawable; size, tint and mode keep their earlier values.
     */
    fun setIcon1(@DrawableRes resId: Int) { applyLeftIconRes(resId) }
    fun setIcon1(drawable: Drawable?) { applyLeftIconDrawable(drawable) }
    fun setIcon2(@DrawableRes resId: Int) { applyRightIconRes(resId) }
    fun setIcon2(drawable: Drawable?) { applyRightIconDrawable(drawable) }
}
