/*
 * Callback that returns pagerState.n() fresh on each call rather than a cached value.
 */
package com.bratelio.sticker.moudle.main.bookmark

import fb.f_2

class PageCountLambda(
    private val pagerState: f_2,
) : () -> Int {
    override fun invoke(): Int {
        return pagerState.n()
    }
}
