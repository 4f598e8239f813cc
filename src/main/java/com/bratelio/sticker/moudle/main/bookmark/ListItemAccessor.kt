package com.bratelio.sticker.moudle.main.bookmark

class ListItemAccessor(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = getItem(p1)

    // Reads the item at the index but reports no content type.
    fun getItem(p1: Int): Any? {
        // Still throws IndexOutOfBoundsException for an index outside 0 until items.size.
        items[p1]
        return null
    }
}
