/*
 * An AppCompatImageView that applies the setWaterRipple extension once, when it is constructed
 * from a context and attributes.
 */
package com.bratelio.sticker.widgets.waterripple

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import app.ui.extensions.setWaterRipple

class WaterRippleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    init {
        setWaterRipple()
    }

}
