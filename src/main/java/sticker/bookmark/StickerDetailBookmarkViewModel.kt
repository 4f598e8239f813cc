/*
 * Tracks which named bookmarks hold one sticker, keeping in-memory flows, local Prefs string lists
 * and the online bookmark API in step. fetchFavors loads the stored bookmark names into
 * recentNames, seeding "default" when none exist. It puts in favorNames the names whose stored id
 * list holds stickerId, and puts each list's size in favorCounts. selectChange and addDone change
 * favorNames and local storage at once. done then walks recentNames, adding or deleting the
 * sticker online depending on whether each name is in favorNames. The flows start empty, so done
 * does nothing until fetchFavors has run.
 */
package sticker.bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.BookmarkApiHelper
import app.store.Prefs
import app.ui.extensions.putListValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * stickerId is the one sticker whose membership is edited in every bookmark list.
 */
class StickerDetailBookmarkViewModel(val stickerId: String) : ViewModel() {
    companion object {
        /**
         * Prefs key of the string array that holds every bookmark name.
         */
        private const val KEY_STICKER_FAVORS = "sticker_book_favors"
    }

    /**
     * recentNames holds all bookmark names in stored order, with names added by addDone placed at
     * the front.
     */
    val recentNames = MutableStateFlow<List<String>>(mutableListOf())
    val favorNames = MutableStateFlow<List<String>>(mutableListOf())

    /**
     * Filled only by fetchFavors, index for index with recentNames; selectChange and addDone leave
     * it unchanged until the next fetch.
     */
    val favorCounts = MutableStateFlow<List<Int>>(mutableListOf())
    /**
     * The flow is emitted before the IO work, so the UI reflects the tick without waiting on
     * storage.
     */
    fun selectChange(name: String, isSelected: Boolean) {
        viewModelScope.launch {
            val newFavors = favorNames.value.toMutableList()
            if (isSelected) {
                newFavors.add(name)
            } else {
                newFavors.remove(name)
            }
            favorNames.emit(newFavors)
            withContext(Dispatchers.IO) {
                // Toggle this sticker in the stored id list of the bookmark
                val key = BookmarkApiHelper.getStickerIdsKey(name)
                val stickerIdsOfBadge = Prefs.getInstance().getStringArray(key)

                // The stored list follows isSelected, like the in-memory favorNames change.
                if (isSelected) {
                    // The contains check keeps the stored id list free of a second copy of
                    // stickerId.
                    if (!stickerIdsOfBadge.contains(stickerId)) Prefs.getInstance().add(key, stickerId)
                } else {
                    Prefs.getInstance().remove(key, stickerId)
                }
            }
        }
    }

    /**
     * Saves a new bookmark name and places the sticker in it, writing storage first and the flows
     * after.
     */
    fun addDone(name: String) {
        viewModelScope.launch {

            withContext(Dispatchers.IO) {
                val stickerFavors = Prefs.getInstance().getStringArray(KEY_STICKER_FAVORS)
                if (!stickerFavors.contains(name)) {
                    Prefs.getInstance().add(KEY_STICKER_FAVORS, name)
                }

                val stickerIdsKey = BookmarkApiHelper.getStickerIdsKey(name)
                val stickerIds = Prefs.getInstance().getStringArray(stickerIdsKey)
                if (!stickerIds.contains(stickerId)) {
                    Prefs.getInstance().add(stickerIdsKey, stickerId)
                }
            }

            val favorsList = favorNames.value.toMutableList()
            if (!favorsList.contains(name)) {
                favorsList.add(name)
            }
            val recentList = recentNames.value.toMutableList()
            if (!recentList.contains(name)) {
                // A new name goes to index 0, so recent [a, b] plus c becomes [c, a, b].
                recentList.add(0, name)
            }
            favorNames.emit(favorsList)
            recentNames.emit(recentList)
            // A child launch, so creating the online bookmark does not hold back the flow updates
            // above.
            launch(Dispatchers.IO) {
                // Create the online bookmark if it is not cached yet
                if (BookmarkApiHelper.getCachedBookmarkId(name) == null) {
                    BookmarkApiHelper.createBookmark(name)
                }
            }
        }
    }

    /**
     * The callback runs once every id lookup or creation inside withContext has finished, because
     * those launches are its children. The add and delete calls run in their own scopes and are
     * not awaited.
     */
    fun done(callback: (() -> Unit)?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val recentNameList = recentNames.value.toMutableList()
                recentNameList.forEach {
                    val stickerIdsKey = BookmarkApiHelper.getStickerIdsKey(it)
                    val stickerIds = Prefs.getInstance().getStringArray(stickerIdsKey)
                    if (favorNames.value.contains(it)) {
                        // selectChange has already stored a ticked sticker, so the online add does
                        // not wait on this check.
                        if (!stickerIds.contains(stickerId)) {
                            Prefs.getInstance().add(stickerIdsKey, stickerId)
                        }

                        // A bookmark missing from the cache is created here, and a null id skips
                        // the online add.
                        launch(Dispatchers.IO) {
                            val bookmarkId = BookmarkApiHelper.getCachedBookmarkId(it) ?: BookmarkApiHelper.createBookmark(it)?.id
                            bookmarkId?.let { id ->
                                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                                    BookmarkApiHelper.addStickers(id, listOf(stickerId))
                                }
                            }
                        }
                    } else {
                        // Unticked names are cleared locally and deleted online for every name in
                        // recentNames, even ones that never held the sticker.
                        Prefs.getInstance().remove(stickerIdsKey, stickerId)
                        launch(Dispatchers.IO) {
                            val bookmarkId = BookmarkApiHelper.getCachedBookmarkId(it) ?: BookmarkApiHelper.createBookmark(it)?.id
                            bookmarkId?.let { id ->
                                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                                    BookmarkApiHelper.deleteStickers(id, listOf(stickerId))
                                }
                            }
                        }
                    }
                }
            }
            callback?.invoke()
        }
    }

    fun fetchFavors(addRecent: Boolean) {
        viewModelScope.launch {
            val recentNameList = withContext(Dispatchers.IO) {
                val stickerFavors = Prefs.getInstance().getStringArray(KEY_STICKER_FAVORS)
                // On first use the favors list is empty, so "default" is both stored and returned.
                if (stickerFavors.isEmpty()) {
                    // Seed the favors with a default bookmark on first use
                    val defaultList = listOf("default")
                    Prefs.getInstance().putListValues(KEY_STICKER_FAVORS, defaultList)
                    defaultList
                } else {
                    stickerFavors.toList()
                }
            }
            recentNames.emit(recentNameList)
            val favorsList = mutableListOf<String>()
            val countList = mutableListOf<Int>()
            recentNameList.forEach {
                val stickerIdsKey = BookmarkApiHelper.getStickerIdsKey(it)
                val stickerIds = Prefs.getInstance().getStringArray(stickerIdsKey)
                // The count is the whole size of the bookmark's id list, e.g. three stored ids
                // give 3, whether or not stickerId is among them.
                val count = stickerIds.size
                countList.add(count)
                if (stickerIds.contains(stickerId)) {
                    favorsList.add(it)
                }
            }

            // With recent [c, a] and the sticker stored only in a, addRecent also ticks c, giving
            // favorites [a, c].
            if (addRecent) {
                val firstName = recentNameList.firstOrNull()
                if (firstName != null && !favorsList.contains(firstName)) {
                    favorsList.add(firstName)
                }
            }

            favorNames.emit(favorsList)
            favorCounts.emit(countList)
        }
    }
}
