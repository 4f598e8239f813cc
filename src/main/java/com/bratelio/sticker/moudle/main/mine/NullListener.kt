package com.bratelio.sticker.moudle.main.mine

// Gives no value for any item.
object NullListener : (Any?) -> Nothing? {
    /**
     * Typed Nothing? so it fits any listener that expects a nullable result.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
