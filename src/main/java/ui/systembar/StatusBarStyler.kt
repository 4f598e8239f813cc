package ui.systembar

import w0.e0_2

interface StatusBarStyler {
    /**
     * Implementations may replace color with the transform's result when lightContent is true.
     */
    fun applyStatusBarColor(
        color: Long,
        lightContent: Boolean,
        transformColorForLightContent: (e0_2) -> e0_2,
    )
}
