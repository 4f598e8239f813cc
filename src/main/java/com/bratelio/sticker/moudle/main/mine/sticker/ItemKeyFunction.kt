package com.bratelio.sticker.moudle.main.mine.sticker

internal class ItemKeyFunction(private val list: List<String>) {
    // Every item shares the same (null) content type.
    fun getItem(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        list[index]
        return null
    }
}
