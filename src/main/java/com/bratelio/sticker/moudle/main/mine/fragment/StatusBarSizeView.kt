/*
 * Supplies a blank View whose height is the status bar height, read from StatusBarUtils on each
 * measure pass and logged under its tag.
 */
package com.bratelio.sticker.moudle.main.mine.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util2.StatusBarUtils
import logging.Logger

/**
 * Keeps the measured width and always takes exactly the status bar's height.
 */
class StatusBarSizeView(context: Context, attrs: AttributeSet?): View(context, attrs) {
    private val tag = "StatusBarSizeView"
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The default measurement runs first and is then overwritten by the call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        Logger.log(tag, "onMeasure -> $statusBarHeight")
        setMeasuredDimension(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                statusBarHeight,
                MeasureSpec.EXACTLY
            )
        )
    }
}
