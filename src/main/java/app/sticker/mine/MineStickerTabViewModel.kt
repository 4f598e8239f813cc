/*
 * Merges the created and downloaded sticker names stored in Prefs into one shuffled list of UI
 * items, each pointing at a .webp file in the app's files directory. loadLocalStickers reads Prefs
 * and builds the items on the IO dispatcher, then publishes them through localStickers. The same
 * call fills selectedNames and may raise the loading state. The getters hand out the flows
 * themselves, so observers see data only after loadLocalStickers has run.
 */
package app.sticker.mine

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.store.Prefs
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext

class MineStickerTabViewModel :ViewModel() {

    private val localStickers = MutableStateFlow<MutableList<MineDownloadStickerUIData>>(mutableListOf())

    /**
     * Starts empty and is replaced by the full set of merged names on each load, whether or not
     * any stickers were found.
     */
    private val selectedNames = MutableStateFlow<HashSet<String>>(HashSet())
    private val loadingState = MutableStateFlow(false)
    private var loading = false


    fun getLoadingState(): MutableStateFlow<Boolean> {
        return loadingState
    }

    fun getLocalStickers(): MutableStateFlow<MutableList<MineDownloadStickerUIData>> {
        return localStickers
    }

    fun loadLocalStickers() {
        viewModelScope.launch {
            val stickers = withContext(Dispatchers.IO) {
                val mutableList = Prefs.getInstance().getArray("CreateStickerKey").toMutableList()
                val temp = Prefs.getInstance().getArray("OnlineStickersDownloaded").toMutableList()
                Logger.d("MineSticker","created: $mutableList")
                Logger.d("MineSticker","download: $temp")
                // `union` yields a set, so a name stored under both keys appears once, and the
                // sort then fixes the order; for example ["b","a"] and ["b","c"] give
                // ["a","b","c"].
                val localNames = (mutableList union temp).toMutableList()
                localNames.sort()
                val list = mutableListOf<MineDownloadStickerUIData>()
                val tempHashSet = HashSet<String>()
                localNames.forEach {
                    // Stripping and then re-adding ".webp" makes "x" and "x.webp" both point to
                    // filesDir/x.webp, while the item keeps the name as stored.
                    val uri: Uri = it.replace(".webp", "")
                        .let { str -> File(AppContext.context.filesDir, "$str.webp") }
                        .let(Uri::fromFile)
                    list.add(MineDownloadStickerUIData(uri, it, null))
                    tempHashSet.add(it)
                }

                // The loading state turns true only when at least one name was found, and this
                // method never sets it back to false.
                if (list.isNotEmpty()) {
                    setLoading(true)
                    loadingState.emit(true)
                }
                selectedNames.emit(tempHashSet)
                // The shuffle comes after the items are built, so the emitted order is random even
                // though the names were sorted.
                list.shuffle()
                list
            }
            localStickers.emit(stickers)
        }
    }

    fun getSelectedNames(): MutableStateFlow<HashSet<String>> {
        return selectedNames
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
