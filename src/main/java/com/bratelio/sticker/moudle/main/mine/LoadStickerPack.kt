/*
 * Suspends while PackStore loads a single online sticker pack and returns it unchanged.
 */
package com.bratelio.sticker.moudle.main.mine

import com.bratelio.sticker.pojo.OnlineStickerPack
import packs.PackStore

suspend fun loadStickerPack(): OnlineStickerPack {
    return PackStore.loadPack()
}
