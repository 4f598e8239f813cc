/*
 * Hosts the liked-stickers screen: it sets the skip-status-bar flag before base setup, then shows
 * the Compose content held by LikedStickersComposables.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.os.Bundle
import androidx.activity.compose.setContent
import app.favorites.LikedStickersComposables
import app.nav.TrackedActivity

class MineLikedStickersActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        setContent(content = LikedStickersComposables.content)
    }

    companion object
}
