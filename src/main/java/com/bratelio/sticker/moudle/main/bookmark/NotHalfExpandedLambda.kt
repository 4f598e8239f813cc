/*
 * Predicate on bottom sheet values: returns false only for HalfExpanded and true for every other
 * value.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetValue

object NotHalfExpandedLambda : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(state: ModalBottomSheetValue): Boolean {
        return state != ModalBottomSheetValue.HalfExpanded
    }
}
