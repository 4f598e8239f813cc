package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * Hands a copy of the window insets to every child, so one child consuming them
 * does not keep them from the others.
 */
class WindowInsetsFrameLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor used when inflating from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        try {
            // Once the insets are consumed, no child receives them.
            if (!insets.isConsumed) {
                val count = childCount
                for (i in 0 until count) {
                    val childInsets = WindowInsets(insets)
                    val view = getChildAt(i)
                    view.dispatchApplyWindowInsets(childInsets)
                }
            }
        } catch (e: Exception) {

        }

        // The original insets are returned whatever the children did with their copies.
        return insets
    }

}
