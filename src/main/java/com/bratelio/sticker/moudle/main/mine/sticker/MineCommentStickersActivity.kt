/*
 * Hosts the comment-stickers screen, showing the Compose content held by the shared
 * MineCommentStickersComposables instance.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.os.Bundle
import androidx.activity.compose.setContent
import app.favorites.MineCommentStickersComposables
import app.nav.TrackedActivity

class MineCommentStickersActivity: TrackedActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate runs, so it is in place during the base setup.
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        setContent(content = MineCommentStickersComposables.instance.content)
    }

    companion object
}
