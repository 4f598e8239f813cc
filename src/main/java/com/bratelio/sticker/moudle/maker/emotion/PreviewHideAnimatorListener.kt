/*
 * Keeps the bubble container visible while a hide animation runs, then makes it invisible once the
 * animation ends.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.animation.Animator
import android.view.View
import app.databinding.EmotionEditorBinding2

class PreviewHideAnimatorListener(
    private val fragment: EmotionEditorFragment,
    private val binding: EmotionEditorBinding2
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        binding.bubbleContainer.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        // Reads the fragment's current binding rather than the captured one, so nothing happens if
        // the view was torn down before the end.
        fragment.binding?.bubbleContainer?.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
