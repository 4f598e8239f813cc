/*
 * Activity that shows Compose content, launched through the companion start with no extras and an
 * empty options Bundle.
 */
package com.bratelio.sticker.moudle.main.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.activity.compose.setContent
import app.nav.TrackedActivity
import app.sticker.task.TaskActivityComposables

class PackStickerTaskActivity : TrackedActivity() {

    companion object {
        fun start(context: Context) {
            ContextCompat.startActivity(
                context,
                Intent(context, PackStickerTaskActivity::class.java),
                Bundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, as in the other activities; unlike the style pages there is
        // no setDecorFitsSystemWindows call here.
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        // Default parent, content taken from the composable singleton
        setContent(content = TaskActivityComposables.overlayContent)
    }
}
