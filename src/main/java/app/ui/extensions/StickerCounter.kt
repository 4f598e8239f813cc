/*
 * Counts stickers whose image file name is in neither default sticker list; a null list counts as
 * 0.
 */
package app.ui.extensions

import config.ConfigArrays
import com.bratelio.sticker.pojo.Sticker

fun List<Sticker>?.countNonDefaultStickers(): Int {
    // 只统计非默认的表情贴纸
    return this?.filterNot { sticker ->
        sticker.imageFileName in ConfigArrays.BOX_STATIC_STICKERS ||
        sticker.imageFileName in ConfigArrays.BOX_ANIM_STICKERS
    }?.size ?: 0
}
