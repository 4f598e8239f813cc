/*
 * Hosts the full-screen user info collection screen and draws it edge to edge under a transparent
 * status bar.
 */
package com.bratelio.sticker.moudle.user.info.fullscreen

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import core.AppContext
import base.BaseActivity
import theme.StickerAppTheme
import userinfo.UserInfoCollectScreen

class UserInfoCollectActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the transparent status bar colour, and because the decor does not fit
        // system windows, content extends beneath the bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(AppContext.getContext(), android.R.color.transparent)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        super.onCreate(savedInstanceState)
        setContent {
           StickerAppTheme {
               UserInfoCollectScreen(onBack = { finish() })
           }
        }
    }
}
