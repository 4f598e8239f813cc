/*
 * Looks up the category's result key, then returns the KeyValueStore array stored under it as a
 * List.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import repository.BookmarkRepository
import storage.KeyValueStore

internal fun loadResultList(categoryKey: String): List<String> {
    val key = BookmarkRepository.getResultKey(categoryKey)
    return KeyValueStore.getInstance().getArray(key).toList()
}
