/*
 * Returns true for every c1_2 value except HalfExpanded.
 */
package com.bratelio.sticker.moudle.main.bookmark

import `as`.o_2

import c0.c1_2

import zr.l_2

internal object NotHalfExpandedPredicate : o_2<Boolean>(1), l_2<c1_2, Boolean> {

    override fun invoke(it: c1_2): Boolean {
        return it != c1_2.HalfExpanded
    }
}
