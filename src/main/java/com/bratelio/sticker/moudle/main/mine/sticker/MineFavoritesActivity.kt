/*
 * Shows the favorites page in Compose, drawn edge to edge. The window stops fitting system
 * windows, insets are provided to the tree, and the status bar turns white with dark icons. The
 * page is given the activity's fragment manager.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import app.favorites.MineFavoritesPage
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import theme.StickerAppTheme
import app.nav.TrackedActivity
import com.google.accompanist.insets.ProvideWindowInsets

class MineFavoritesActivity : TrackedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent{
            StickerAppTheme() {
                ProvideWindowInsets {
                    val systemUiController = rememberSystemUiController()
                    // SideEffect applies the colour after each successful composition, so it is
                    // applied again on recomposition.
                    SideEffect { systemUiController.setStatusBarColor(Color.White, darkIcons = true) }
                    MineFavoritesPage(supportFragmentManager)
                }
            }
        }
    }

    companion object
}
