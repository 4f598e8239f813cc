/*
 * Turns the scroll-driven hiding and showing of a bottom view into a visibility callback.
 */
package com.bratelio.sticker.moudle.main.hover

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V : View> : HideBottomViewOnScrollBehavior<V>() {

    private var onVisibilityChanged: ((visible: Boolean) -> Unit) = {}

    /**
     * Does not call super, so the child is never moved and only false is reported.
     */
    override fun slideDown(child: V) {
        onVisibilityChanged(false)
    }

    override fun slideUp(child: V) {
        onVisibilityChanged(true)
    }

    companion object
}
