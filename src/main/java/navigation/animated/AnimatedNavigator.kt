package navigation.animated

import g0.a3_2
import g0.l1_2
import g0.m_2
import p.d_2
import w3.a0_2
import w3.i_2
import w3.o_2
import w3.v_2

@a0_2.b_2("animatedComposable")
class AnimatedNavigator : a0_2<AnimatedNavigator.Destination>() {

    class Destination(
        navigator: AnimatedNavigator,
        private val content: d_2.(i_2, m_2, Int) -> Unit
    ) : o_2(navigator)

    companion object

    // True while the last operation was a pop, false after a navigate
    private val isPopping: l1_2<Boolean> =
        a3_2.i(false, null, 2, null)

    /**
     * Pushes every entry in order, then clears isPopping, so the flag always reads false after a
     * navigate.
     */
    override fun e(
        entries: List<i_2>,
        navOptions: v_2?,
        navigatorExtras: a0_2.a_2?,
    ) {
        entries.forEach {
            b().j(it)
        }

        isPopping.value = false
    }

    override fun j(popUpTo: i_2, savedState: Boolean) {
        b().h(popUpTo, savedState)
        // Set after the pop completes, so isPopping stays true until the next call to e.
        isPopping.value = true
    }

    override fun a(): Destination {
        return Destination(this, ComposableSingletons.EmptyContent)
    }
}
