/*
 * An AppCompatTextView that applies the setWaterRipple extension once, when it is constructed from
 * a context and attributes.
 */
package com.bratelio.sticker.widgets.waterripple

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.ui.extensions.setWaterRipple

class WaterRippleTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setWaterRipple()
    }

}
