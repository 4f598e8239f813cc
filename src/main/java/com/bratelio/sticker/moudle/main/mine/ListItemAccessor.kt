package com.bratelio.sticker.moudle.main.mine

// Maps a list index to what the listener returns for the item at that index.
class ListItemAccessor(
    private val listener: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    fun getItem(index: Int): Any? {
        // An index out of range throws before the listener is called.
        return listener(items[index])
    }

    override fun invoke(index: Int): Any? {
        return getItem(index = index)
    }
}
