package navigation.animated

import g0.m_2
import w3.a0_2
import w3.o_2
import w3.t_2
import x3.j_2

fun rememberAnimatedNavHost(
    navigators: Array<out a0_2<out o_2>>,
    composer: m_2,
    changed: Int,
): t_2 {
    composer.A(-640267335)
    // Remembered AnimatedNavigator, created once per composition slot
    composer.A(-3687241)
    var remembered = composer.B()
    // A navigator is created and stored only when the slot holds the a() marker. Later
    // recompositions reuse it, keeping its isPopping state.
    if (remembered === m_2.a.a()) {
        remembered = AnimatedNavigator()
        composer.q(remembered)
    }
    composer.Q()
    val navigator = remembered as AnimatedNavigator

    // The animated navigator is placed ahead of the caller's navigators.
    val navController = j_2
        .e(
            arrayOf<a0_2<out o_2>>(navigator, *navigators),
            composer,
            8,
        )
    composer.Q()
    return navController
}
