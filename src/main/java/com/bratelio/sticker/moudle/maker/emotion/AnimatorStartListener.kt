/*
 * Chains two animations: when the listened-to animator starts, the given ValueAnimator starts with
 * it; end, cancel and repeat do nothing.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.animation.Animator
import android.animation.ValueAnimator

class AnimatorStartListener(private val valueAnimator: ValueAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        valueAnimator.start()
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
