/*
 * Draws the empty-list placeholder 75 dp below the top of the list; only the CREATE type gets the
 * create hint, and every other type gets the download hint.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CreateBlankItemSlot(private val stickerType: MineStickerType) {
    @Composable
    fun drawBlankItem() {


        stickerBlankItem(
            Modifier
                .fillMaxWidth()
                .padding(top = 75.dp),
            stickerType == MineStickerType.CREATE,
        )
    }
}
