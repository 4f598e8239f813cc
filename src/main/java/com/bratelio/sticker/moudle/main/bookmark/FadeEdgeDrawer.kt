package com.bratelio.sticker.moudle.main.bookmark

import `as`.o_2

import or.z_2

import u0.f2_2

import zr.l_2

internal class FadeEdgeDrawer(
    internal val editable: Boolean,
    internal val radius: Float
) : o_2<z_2>(1), l_2<w0.c_2, z_2> {

    override fun invoke(drawScope: w0.c_2): z_2 {
        draw(drawScope)
        return z_2.a
    }

    fun draw(drawScope: w0.c_2) {
        drawScope.K0()
        // The four edge lines are drawn only when editable. Otherwise only drawScope.K0() runs.
        // Each line is radius wide and uses the fixed color below.
        if (editable) {
            val color = f2_2.c(4278225216L)
            w0.e_2.i(drawScope, color, t0.g_2.a(0.0f, 0.0f), t0.g_2.a(t0.l_2.i(drawScope.b()), 0.0f), radius, 0, null, 0.0f, null, 0, 496, null)
            w0.e_2.i(drawScope, color, t0.g_2.a(t0.l_2.i(drawScope.b()), 0.0f), t0.g_2.a(t0.l_2.i(drawScope.b()), t0.l_2.i(drawScope.b())), radius, 0, null, 0.0f, null, 0, 496, null)
            w0.e_2.i(drawScope, color, t0.g_2.a(0.0f, 0.0f), t0.g_2.a(0.0f, t0.l_2.g(drawScope.b())), radius, 0, null, 0.0f, null, 0, 496, null)
            w0.e_2.i(drawScope, color, t0.g_2.a(0.0f, t0.l_2.g(drawScope.b())), t0.g_2.a(t0.l_2.g(drawScope.b()), t0.l_2.g(drawScope.b())), radius, 0, null, 0.0f, null, 0, 496, null)
        }
    }
}
