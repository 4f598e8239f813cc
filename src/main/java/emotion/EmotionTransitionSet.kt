/*
 * Runs bounds, image-matrix and transform-change transitions together with a decelerating
 * interpolator, so a view's size, image scaling and transform animate as one.
 */
package emotion

import android.view.animation.DecelerateInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

class EmotionTransitionSet : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
            .addTransition(ChangeImageTransform())
            .addTransition(ChangeTransform())
        interpolator = DecelerateInterpolator()
    }
}
