/*
 * An icon button that also reads the CalrolinStateButton attributes into a ButtonStateHelper,
 * calls its initState once the attributes are in, and passes every layout result to its
 * updateRippleBounds.
 */
package com.calrolin.widget.button

import android.content.Context
import android.util.AttributeSet
import com.calrolin.uikit.R

open class CalrolinStateButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : CalrolinIconButton(context, attrs, defStyleAttr) {

    protected val stateHelper = ButtonStateHelper(this)

    /**
     * Runs after CalrolinIconButton's init, so the icons are already applied when initState is
     * called.
     */
    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.CalrolinStateButton)
            stateHelper.readAttributes(ta)
            ta.recycle()
        }
        stateHelper.initState()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        stateHelper.updateRippleBounds(changed, left, top, right, bottom)
    }
}
