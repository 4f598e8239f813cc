/*
 * Loads the sticker packs for one pack type on the IO dispatcher and publishes them through two
 * state flows, the pack list and a loading flag. Each fetch call launches its own coroutine in the
 * view model's scope, which raises the flag, filters all loaded packs by type, removes brand
 * stickers and emits the filtered list. Packs whose identifier starts with box_ are skipped in
 * every mode. Overlapping calls run side by side, and the last one to finish sets the list.
 */
package app.sticker.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.BrandHelper
import app.ads.PackHelper
import app.ads.WhitelistCheck
import core.AppContext
import app.store.Prefs
import app.util2.StringUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MinePackViewModel(
    private val type : PackType = PackType.DOWNLOAD
) : ViewModel() {
    /**
     * Starts empty, so the screen sees no packs until the first fetch emits.
     */
    val packs = MutableStateFlow<List<StickerPack>>(mutableListOf())
    val loading = MutableStateFlow(false)

    fun fetch() {
        viewModelScope.launch {
            try {
                loading.emit(true)
                val packs = withContext(Dispatchers.IO){
                    val allPacks = PackHelper.loadPacks(true, false)
                    val listed = mutableListOf<StickerPack>()
                    when (type) {
                        PackType.CREATE,
                        PackType.DOWNLOAD -> {
                            // Identifiers stored under gen_packs mark generated packs: create mode
                            // keeps only those and download mode keeps only the others. With
                            // gen_packs holding a and packs a and b, create lists a and download
                            // lists b.
                            val gen = Prefs.getInstance().getArray("gen_packs").toList()
                            val isGen = type == PackType.CREATE
                            allPacks.forEach { pack ->
                                if (!StringUtils.startsWith(pack.identifier, "box_")
                                    && (gen.contains(pack.identifier) == isGen)
                                ) {
                                    BrandHelper.removeBrandStickers(pack)
                                    listed.add(pack)
                                }
                            }
                        }
                        PackType.UN_ACTIVE -> {
                            allPacks.forEach { pack ->
                                if (!StringUtils.startsWith(pack.identifier, "box_")) {
                                    BrandHelper.removeBrandStickers(pack)
                                    // Brand stickers are removed before this check, so they are
                                    // also stripped from packs that are left out.
                                    if (!WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.identifier)) {
                                        listed.add(pack)
                                    }
                                }
                            }
                        }
                    }
                    listed
                }
                this@MinePackViewModel.packs.emit(packs)
            } catch (_: Throwable) {
            }
            // Loading is reset whether or not fetching succeeded.
            loading.emit(false)
        }
    }
}
