/*
 * Opens a full-screen Compose page for one bookmark. start() stores the bookmark id and a portal
 * string in the intent under the two keys defined at the bottom. onCreate reads them back and
 * finishes at once when the id is null or blank. Otherwise it shows BookmarkDetailPage with the
 * portal passed as the active sticker id. The page closes the activity through its onClose
 * callback.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import bookmark.BookmarkDetailPage
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.accompanist.insets.ProvideWindowInsets
import app.nav.TrackedActivity
import theme.StickerAppTheme

/**
 * 收藏详情页 activity。
 */
class BookmarkDetailActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both window calls come before super.onCreate, so the window is set up before
        // TrackedActivity's onCreate runs.
        setSkipStatusBar(true)

        // 让内容延伸到系统栏后面。
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)

        val bookmarkId = intent.getStringExtra(KEY_BOOKMARK_ID)
        // portal may be null and is passed on as activeStickerId without a check.
        val portal = intent.getStringExtra(KEY_PORTAL)

        // Returning here leaves no content set; for example, an id of "  " ends the activity
        // without drawing the page.
        if (bookmarkId.isNullOrBlank()) {
            finish()
            return
        }

        setContent {
            StickerAppTheme {
                ProvideWindowInsets {
                    val systemUiController = rememberSystemUiController()
                    // SideEffect runs after every successful recomposition of this scope, so the
                    // transparent bar with dark icons is applied again each time.
                    SideEffect {
                        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                    }
                    BookmarkDetailPage(
                        bookmarkId = bookmarkId,
                        activeStickerId = portal,
                        onClose = { finish() },
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bookmarkId: String, portal: String) {
            val intent = Intent(context, BookmarkDetailActivity::class.java).apply {
                putExtra(KEY_BOOKMARK_ID, bookmarkId)
                putExtra(KEY_PORTAL, portal)
            }
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }
}

/**
 * Both keys are private to this file, so in the shown code only start() writes them.
 */
private const val KEY_BOOKMARK_ID = "id"
private const val KEY_PORTAL = "portal"
