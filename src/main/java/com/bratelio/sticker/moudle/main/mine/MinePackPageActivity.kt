/*
 * Shows the user's sticker-pack page in Compose. It picks created packs when the launching
 * Intent's "create" extra is true, and downloaded packs otherwise, including when the extra is
 * absent.
 */
package com.bratelio.sticker.moudle.main.mine

import android.os.Bundle
import androidx.activity.compose.setContent
import com.google.accompanist.insets.ProvideWindowInsets
import app.sticker.mine.minePackPage
import app.sticker.mine.PackType
import app.nav.TrackedActivity
import theme.StickerAppTheme

class MinePackPageActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        val isCreate = intent.getBooleanExtra("create", false)
        setContent {
            // Lets the page read window insets inside the theme.
            ProvideWindowInsets {
                StickerAppTheme {
                    minePackPage(if (isCreate) PackType.CREATE else PackType.DOWNLOAD)
                }
            }
        }
    }

    companion object
}
