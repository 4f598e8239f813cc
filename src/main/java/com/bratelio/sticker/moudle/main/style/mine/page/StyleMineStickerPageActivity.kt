/*
 * Same shape as the pack page: an edge-to-edge activity showing Compose content, opened through
 * the companion start with an empty options Bundle.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.activity.compose.setContent
import app.nav.TrackedActivity
import jn.ComposableSingletonsStickerMine

class StyleMineStickerPageActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both window calls precede super.onCreate and setContent follows it; with decor fitting
        // off, content lays out under the system bars and must handle insets itself.
        setSkipStatusBar(true)
        WindowCompat.setDecorFitsSystemWindows(window,false)
        super.onCreate(savedInstanceState)
        // Default parent (mask 1), content taken from the composable singleton
        setContent(content = ComposableSingletonsStickerMine.`lambda-3`)
    }

    companion object {
        fun start(context: Context) {
            ContextCompat.startActivity(
                context,
                Intent(context, StyleMineStickerPageActivity::class.java),
                Bundle()
            )
        }
    }
}
