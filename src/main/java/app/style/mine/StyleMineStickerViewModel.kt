/*
 * Builds the list of locally shown sticker files from stored ids and publishes it through
 * stickers. loadData runs the lookup on the IO dispatcher and assigns the result in
 * viewModelScope, so observers get the finished list.
 */
package app.style.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import app.ads.LocalStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class StyleMineStickerViewModel : ViewModel() {
    val stickers = MutableLiveData<List<File>>()
    private suspend fun getMyShowStickers(): List<File> = withContext(Dispatchers.IO) {
        val list = ArrayList<File>()
        try {
            // A null id list throws here, and the catch then returns an empty list.
            val ids = LocalStickerHelper.getMyShowStickerIds()!!
            ids.forEach {  list.add(File(AppContext.get().filesDir, it)) }
            // Sorting compares File paths, which all share filesDir, so the order follows the ids
            // as strings; a failure before this line leaves the partial list unsorted.
            list.sort()
        } catch (e: Throwable) {
            // On any failure the files collected so far are returned
        }

        return@withContext list
    }

    fun loadData() {
        viewModelScope.launch {
            stickers.value = getMyShowStickers()
        }
    }
}
