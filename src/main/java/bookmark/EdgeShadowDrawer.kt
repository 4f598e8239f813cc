/*
 * Draw callback that always calls cs.a1() first. Only when showShadow is true does it call e_2.i
 * four times with one fixed color and the given radius. Each call passes a point pair that traces
 * the top, right, left or bottom edge, using corner coordinates taken from l_2.i and l_2.g of
 * cs.c().
 */
package bookmark

import v0.g_2
import v0.l_2
import w0.g0_2
import y0.e_2
import kotlin.Unit
import kotlin.jvm.internal.Lambda

internal class EdgeShadowDrawer(
    private val showShadow: Boolean,
    private val radius:Float
) : Lambda<Unit>(1), Function1<y0.c_2, Unit> {
    override fun invoke(cs: y0.c_2) {
        drawEdges(cs)
    }


    fun drawEdges(cs: y0.c_2) {
        cs.a1()
        // When showShadow is false, cs.a1() is the only call made.
        if (showShadow) {
            val color = g0_2.c(0xFF008940)
            // Top
            e_2.i(
                cs,
                color,
                g_2.a(0f, 0f),
                g_2.a(l_2.i(cs.c()), 0f),
                radius
            )
            // Right
            e_2.i(
                cs,
                color,
                g_2.a(l_2.i(cs.c()), 0f),
                g_2.a(l_2.i(cs.c()), l_2.g(cs.c())),
                radius
            )
            // Left
            e_2.i(
                cs,
                color,
                g_2.a(0f, 0f),
                g_2.a(0f, l_2.g(cs.c())),
                radius
            )
            // Bottom
            e_2.i(
                cs,
                color,
                g_2.a(0f, l_2.g(cs.c())),
                g_2.a(l_2.i(cs.c()), l_2.g(cs.c())),
                radius
            )
        }
    }

}
