/*
 * Builds the footer that leads to more stickers: a full-width GetMoreItem whose click runs
 * GetMoreClick with the same activity, page and type.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.telegramsticker.tgsticker.R

internal class GetMoreFooter(private val stickerType: MineStickerType, private val currentActivity: Activity?, private val pageName: String) {

    @Composable
    fun drawGetMoreFooter() {


        // DIY passes no hint text, while every other type shows the download hint; the item and
        // its click handler are built either way.
        val more = if (stickerType == MineStickerType.DIY) "" else
            stringResource(
                R.string.get_more_download_sticker_hint
            )

        GetMoreItem(
            Modifier.fillMaxWidth(),
            more,

            GetMoreClick(currentActivity, pageName, stickerType),
        )

    }

}
