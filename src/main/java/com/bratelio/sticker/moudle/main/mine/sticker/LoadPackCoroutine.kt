/*
 * Returns whatever PackLoader.load gives for the id and selection, null included.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import al.PackLoader
import com.bratelio.sticker.pojo.StickerPack
import n0.s_2

internal suspend fun LoadPackCoroutine(id: String, selected: s_2<String>): StickerPack? {
    return PackLoader.load(id, selected)
}
