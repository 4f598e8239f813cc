/*
 * Composable body that fills the screen with a LazyColumn and uses MinePackLazyColumnContent to
 * build its items. Every constructor value is passed straight through, so the column uses the same
 * pack type, packs state, back callback, online pack and activity.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlin.jvm.functions.Function2

class MinePackScaffoldContent(
    private val showBack: Boolean,
    private val packType: MinePackType,
    private val packsState: State<List<StickerPack>>,
    private val onBack: () -> Unit,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) = renderScaffold(p1, p2)

    private fun renderScaffold(composer: Composer, changed: Int) {
        // When the change bits show no relevant change and the composer is skipping, the earlier
        // output is kept and no list content is built.
        if (changed and 0xb == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // A new content object is created on each composition. It holds only references, and the
        // packs are read later, when the column runs it.
        val lazyColumn = MinePackLazyColumnContent(showBack, packType, packsState, onBack, onlinePack, activity)
        // Only the modifier is passed; the 0xfe mask leaves every other parameter at its default
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = null,
            contentPadding = null,
            reverseLayout = false,
            verticalArrangement = null,
            horizontalAlignment = null,
            flingBehavior = null,
            userScrollEnabled = false,
            content = lazyColumn,
            composer = composer,
            changed = 6,
            defaults = 0xfe
        )
    }
}
