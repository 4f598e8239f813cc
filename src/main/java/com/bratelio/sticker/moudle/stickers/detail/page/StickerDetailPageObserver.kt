/*
 * Reloads a sticker detail page by calling the view model's fetch on every ON_RESUME of the
 * observed lifecycle, so data loads on first display and again on each return to the page.
 */
package com.bratelio.sticker.moudle.stickers.detail.page

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.sticker.detail.StickerShowDetailViewModel

internal class StickerDetailPageObserver(
    private var viewModel: StickerShowDetailViewModel,
    private var stickerId : String
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.fetch()
            }
            else -> {

            }
        }
    }

}
