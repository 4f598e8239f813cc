/*
 * Edge-to-edge activity showing a Compose page; the companion start launches it with no extras and
 * an empty options Bundle.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.activity.compose.setContent
import app.nav.TrackedActivity
import jn.ComposableSingletonsStyleMinePack

class StyleMinePackPageActivity : TrackedActivity() {
    companion object {
        fun start(context: Context) {
            ContextCompat.startActivity(
                context,
                Intent(context, StyleMinePackPageActivity::class.java),
                Bundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        // Passing false lets the window content extend behind the status and navigation bars, so
        // the Compose content has to handle those insets itself.
        WindowCompat.setDecorFitsSystemWindows(window,false)
        super.onCreate(savedInstanceState)
        // Default parent (mask 1), content taken from the composable singleton
        setContent(content = ComposableSingletonsStyleMinePack.`lambda-3`)
    }

}
