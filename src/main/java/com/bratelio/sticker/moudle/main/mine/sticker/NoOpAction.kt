/*
 * Supplies noOp, which takes no arguments, does nothing and returns at once.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

internal object NoOpAction {
    fun noOp() {}
}
