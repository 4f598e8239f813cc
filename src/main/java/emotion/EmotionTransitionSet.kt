package emotion

import android.view.animation.DecelerateInterpolator
import q4.d_2
import q4.e_2
import q4.f_2
import q4.z_2

/**
 * All setup runs in init, so every instance starts out identical.
 */
class EmotionTransitionSet : z_2() {
    init {
        p0(0)
        h0(d_2())
            .h0(f_2())
            .h0(e_2())
        Z(DecelerateInterpolator())
    }
}
