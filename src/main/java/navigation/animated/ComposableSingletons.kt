package navigation.animated

import g0.m_2
import p.d_2
import w3.i_2

internal object ComposableSingletons {
    // Default destination content that renders nothing
    @Suppress("UNCHECKED_CAST")
    var EmptyContent: d_2.(i_2, m_2, Int) -> Unit =
        n0.c_2.c(
            -985532707,
            false,
            { _: d_2, _: i_2, _: m_2, _: Int -> }
        ) as d_2.(i_2, m_2, Int) -> Unit
}
