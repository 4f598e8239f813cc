/*
 * Shows the user's sticker page in Compose for the MineAction named by the launching Intent's
 * "type" extra.
 */
package com.bratelio.sticker.moudle.main.mine

import android.os.Bundle
import androidx.activity.compose.setContent
import com.google.accompanist.insets.ProvideWindowInsets
import app.sticker.mine.MineAction
import app.sticker.mine.MineStickerPage
import app.nav.TrackedActivity
import theme.StickerAppTheme

class MineStickerPageActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("type")
        // Throws if the extra is missing or does not exactly match a MineAction constant name, so
        // callers must pass the enum name.
        val action = MineAction.valueOf(type!!)
        setContent {
            StickerAppTheme {
                ProvideWindowInsets {
                    MineStickerPage(
                        action = action,
                    )
                }
            }
        }
    }

    companion object
}
