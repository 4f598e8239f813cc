/*
 * Click handler for the footer's get-more item; it forwards its activity, page name and sticker
 * type to openDeepLink unchanged.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity

internal class GetMoreClick(private val currentActivity: Activity?, private val pageName: String, private val stickerType: MineStickerType): () -> Unit {
    override fun invoke() = openStyleList()

    private fun openStyleList() {

        openDeepLink(currentActivity, pageName, stickerType)


    }
}
