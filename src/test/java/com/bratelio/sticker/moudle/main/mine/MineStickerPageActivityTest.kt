package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.ads.LocalStickerHelper
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testing.ComposeTree.click
import testing.ComposeTree.imageClickables
import testing.ComposeTree.nodes
import testing.ComposeTree.waitFor
import java.io.File

/** "My stickers" page of one kind: a created sticker opens the preview sheet (downloaded ones: MineStickerPageDownloadTest). */
@RunWith(RobolectricTestRunner::class)
class MineStickerPageActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContext.init(app)
        // Frames run only as the clock moves on, so the sheet's endless button animation cannot keep the looper busy.
        ShadowChoreographer.setPaused(true)
    }

    // A sticker cell, not the sheet's close button (the one other clickable without text).
    private fun firstSticker(activity: Activity) =
        waitFor { imageClickables(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == null } }!!

    private fun open(type: String) = Robolectric.buildActivity(MineStickerPageActivity::class.java,
        Intent().putExtra("type", type)).setup().get()

    @Test
    fun aCreatedStickerOpensThePreviewSheetWhoseButtonMakesAPack() {
        File(app.filesDir, "made_1.webp").writeBytes(ByteArray(64) { it.toByte() })
        LocalStickerHelper.addCreatedSticker("made_1")
        val activity = open("CREATE")
        click(firstSticker(activity))
        // The scrim takes its "Close sheet" action only while the sheet is shown.
        waitFor { nodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Close sheet") } }!!
        click(activity, "Make")
        assertEquals(PackEditActivity::class.java.name, waitFor { shadowOf(activity).nextStartedActivity }!!.component?.className)
    }
}
