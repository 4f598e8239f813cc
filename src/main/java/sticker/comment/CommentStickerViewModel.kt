/*
 * Feeds the comment sticker panel from two sources. The first, packs, is a cold flow that loads
 * sticker packs on the IO dispatcher and filters them. The second, localFiles, stays empty until
 * reloadLocalSticker lists the local sticker files on IO and emits them. Every new collector of
 * packs reloads and refilters from scratch.
 */
package sticker.comment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ads.LocalStickerHelper
import app.ads.PackHelper
import app.util2.StringUtils
import java.io.File

class CommentStickerViewModel : ViewModel() {

    /**
     * Starts as an empty list, and only reloadLocalSticker replaces it.
     */
    val localFiles: MutableStateFlow<List<File>> = MutableStateFlow(mutableListOf())

    val packs: Flow<ArrayList<StickerPack>> = flow {
        emit(withContext(Dispatchers.IO) {
            loadStickerPacks()
        })
    }.map {
        // Drop empty and "box" packs, and placeholder stickers inside the rest
        val list = ArrayList<StickerPack>()
        for (stickerPack in it) {
            if (stickerPack.stickers != null && stickerPack.stickers.isNotEmpty()) {
                if (stickerPack.identifier?.startsWith("box") == true) {
                    continue
                }

                val subList = ArrayList<Sticker>()
                for (sticker in stickerPack.stickers) {
                    if (sticker.imageFileName.isNullOrBlank()
                        || sticker.imageFileName?.contains("brand_preset") == true
                        || sticker.imageFileName?.contains("empty") == true
                    ) {
                        continue
                    }
                    subList.add(sticker)
                }
                if (subList.isEmpty()) {
                    continue
                }
                // Overwrites the loaded pack's sticker list in place. For example, stickers a.png,
                // empty_2.png and one with a blank name leave only a.png.
                stickerPack.stickers = subList
                list.add(stickerPack)
            }
        }
        list
    }

    private fun loadStickerPacks(): List<StickerPack> {
        return PackHelper.loadPacks(true, true)
    }

    private fun listLocalStickerFiles(): List<File> {
        val list = ArrayList<File>()
        try {
            // If the helper returns null, !! throws and the catch below returns an empty list.
            val ids = LocalStickerHelper.getLocalStickerIds()!!
            for (id in ids) {
                // Ids that match either marker are left out, so only the remaining ids become
                // files under filesDir.
                if (!StringUtils.containsAny(id, "sticker_photo_", "file")) {
                    list.add(File(AppContext.getContext().filesDir, id))
                }
            }
            // Newest files first
            list.sortWith { o1, o2 -> o2.lastModified().compareTo(o1.lastModified()) }
        } catch (e: Throwable) {
            // keep whatever was collected so far
        }
        return list
    }

    /**
     * Each call launches a separate coroutine in viewModelScope, so the work is cancelled if the
     * ViewModel is cleared.
     */
    fun reloadLocalSticker() {
        viewModelScope.launch {
            localFiles.emit(withContext(Dispatchers.IO) {
                listLocalStickerFiles()
            })
        }
    }
}
