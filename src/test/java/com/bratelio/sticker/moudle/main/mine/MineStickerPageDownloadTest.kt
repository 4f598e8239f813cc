package com.bratelio.sticker.moudle.main.mine

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.ads.LocalStickerHelper
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testing.ComposeTree.click
import testing.ComposeTree.imageClickables
import testing.ComposeTree.waitFor
import java.io.File

/**
 * "Downloaded stickers": a downloaded sticker is listed and a tap opens its detail. A class of its own: run after
 * MineStickerPageActivityTest's test in one JVM, the page stayed empty.
 */
@RunWith(RobolectricTestRunner::class)
class MineStickerPageDownloadTest {
    @Test
    fun aDownloadedStickerIsListedAndATapOpensItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // Frames run only as the clock moves on, so the preview sheet's endless button animation cannot keep the looper busy.
        ShadowChoreographer.setPaused(true)
        File(app.filesDir, "s_dl_1.webp").writeBytes(ByteArray(64) { it.toByte() })
        LocalStickerHelper.addOnlineStickerDownloaded("s_dl_1")
        val activity = Robolectric.buildActivity(MineStickerPageActivity::class.java, Intent().putExtra("type", "DOWNLOAD")).setup().get()
        // A sticker cell, not the preview sheet's close button (the one other clickable without text).
        click(waitFor { imageClickables(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == null } }!!)
        val detail = waitFor { shadowOf(app).nextStartedActivity }!!
        assertEquals(StickerDetailActivity::class.java.name, detail.component?.className)
        assertEquals("s_dl_1", detail.getStringExtra("sticker"))
    }
}
