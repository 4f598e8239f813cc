/*
 * Sealed states for pack lists: online packs, online packs assigned later, or local packs.
 */
package com.bratelio.sticker.moudle.detail

import com.bratelio.sticker.pojo.OnlineStickerPack
import dn.LocalStickerPack

sealed class PackListState {

    class PacksState(val packs: List<OnlineStickerPack>) : PackListState()

    class MutablePacksState protected constructor() : PackListState() {
        /**
         * Can be set only from inside the class, and reading it before it is set throws.
         */
        lateinit var packs: List<OnlineStickerPack>
            private set
    }

    class WaPacksState(val waPacks: List<LocalStickerPack>) : PackListState()
}
