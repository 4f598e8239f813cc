/*
 * Renders one row of the lazy pack list for the given index, reusing the earlier output when no
 * input changed and the composer allows skipping. Otherwise it shows the pack at that index as a
 * full-width row, and tapping the row opens that pack through LocalPackClickAction. On the
 * download list, the row whose identifier matches the current online pack is left empty, because a
 * separate header row already shows that pack.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlin.jvm.functions.Function4

class MinePackItemContent(
    private val packs: List<StickerPack>,
    private val packType: MinePackType,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(items: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // Mark which inputs changed so an unchanged item can be skipped
        if (changed and 0xe == 0) {
            changed = changed or if (composer.changed(items)) 0x4 else 0x2
        }
        if (changed and 0x70 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }

        // Skipping needs both conditions: the change bits must report no changed input, and the
        // composer must allow skipping. If either fails, the row is composed again.
        if (changed and 0x2db == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // The index stays in range because the list was built with packs.size items taken from
        // this same list.
        var pack = packs[index]
        val onlinePick = collectPack(onlinePack)
        // On the download list the pack matching the online pack is not shown again
        if (onlinePick?.identifier != pack.identifier || packType != MinePackType.DOWNLOAD) {
            // The action captures this row's pack and the list type, so each row opens its own
            // pack and reports the correct type.
            val clickAction = LocalPackClickAction(activity, packType, pack)
            var modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = clickAction)
            showPackItem(
                modifier,
                pack,
                composer,
                64,
                0
            )
        }

    }
}
