/*
 * Records an open event for the page, then shows themed Compose content; unlike the style pages it
 * leaves window fitting as it is and has no start helper.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import app.sticker.addmore.ComposableSingletons
import android.os.Bundle
import androidx.activity.compose.setContent
import app.ui.extensions.logPageActions
import app.nav.TrackedActivity

class AddMoreStickerActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreation such as a rotation logs another open.
        logPageActions("Show", "AddMore", "Open")
        // Default parent (mask 1), content taken from the composable singleton
        setContent(content = ComposableSingletons.themedPage)
    }
}
