package com.calrolin.widget.button

import android.content.res.TypedArray
import android.view.View
import com.calrolin.uikit.R

/**
 * The state button's background: colours per state, corners, stroke and ripple from its XML
 * attributes, applied once the view is set up.
 */
class ButtonStateHelper(private val view: View) : ButtonOutlineHelper(view) {

    fun readAttributes(ta: TypedArray) {
        ta.getColorStateList(R.styleable.CalrolinStateButton_csb_backgroundColor)?.let { setBackgroundColor(it) }
        setCornerRadiusValue(ta.getDimension(R.styleable.CalrolinStateButton_csb_cornerRadius, getCornerRadius()))
        setStrokeWidth(ta.getDimension(R.styleable.CalrolinStateButton_csb_strokeWidth, getStrokeWidth()))
        ta.getColorStateList(R.styleable.CalrolinStateButton_csb_strokeColor)?.let { setStrokeColor(it) }
        ta.getColorStateList(R.styleable.CalrolinStateButton_csb_rippleColor)?.let { setRippleColor(it) }
    }

    fun initState() {
        view.background = buildBackground()
    }
}
