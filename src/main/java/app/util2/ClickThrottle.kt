package app.util2

import android.view.View

/**
 * Click listeners that drop a click arriving too soon after the last one on the same view.
 */
object ClickThrottle {
    @JvmStatic
    fun setThrottledClickListener(view: View, onClick: (View) -> Unit) {
        view.setOnClickListener { if (!ViewUtils.isFastClick(it)) onClick(it) }
    }
}

fun View.setThrottledClickListener(onClick: (View) -> Unit) = ClickThrottle.setThrottledClickListener(this, onClick)
