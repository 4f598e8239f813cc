/*
 * Follows one GIF from the bottom bar's remote-configured extra tab to a pack read back the way
 * WhatsApp reads it. Remote config adds the tab, and Prefs points the app at a local Tenor server
 * whose trending list the tab shows. Tapping a GIF starts the sticker detail page, which is then
 * built from that recorded intent, and its add button launches a result activity wrapping an
 * enable-pack intent. The pack id from that intent then drives queries on StickerContentProvider,
 * which is set up under its authority before the main screen opens, checking the animated flag,
 * the sticker names and the WebP bytes.
 */
package com.bratelio.sticker.moudle.main

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.tenor.TenorTrendingAdapter
import app.store.Prefs
import app.util2.BitmapUtils
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.bratelio.sticker.pack.StickerContentProvider
import com.telegramsticker.tgsticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.TenorServer
import testing.BackendRule
import testing.ComposeTree.waitFor
import testing.TestApp
import java.time.Duration

/** The GIF tab that the remote config adds to the bottom bar. A class of its own: the bar reads that config once a process. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainGifTabTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, closed
     * again by stop().
     */
    private val tenor = TenorServer().apply { start(0) }

    @After
    fun stop() = tenor.stop()

    /** A trending GIF's sticker page adds it to WhatsApp as an animated WebP sticker of an animated pack. */
    @Test
    fun aTrendingGifBecomesAnAnimatedStickerThatWhatsAppReads() {
        val app = RuntimeEnvironment.getApplication()
        // Loaded alongside the NATIVE graphics mode so that the bitmap decoded at the end carries
        // real pixel values.
        TestApp.loadNativeGraphics()
        // bottom_extra_tab asks for the Anim tab; the Tenor key and add_wa_sd_enabled are set for
        // the add flow driven below.
        TestApp.remoteConfig(app, mapOf("bottom_extra_tab" to "{\"tab\":\"Anim\"}", "tenor_v2_api_key" to "k", "add_wa_sd_enabled" to true))
        Prefs.getInstance().put("tenor_base_url", tenor.baseUrl())
        val provider = Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })

        val main = Robolectric.buildActivity(StyleActivity::class.java).setup().get()
        // Child 2 of the bar is the tab added by bottom_extra_tab.
        main.findViewById<ViewGroup>(R.id.main_pager_indicator).getChildAt(2).performClick()
        val gif = waitFor {
            // Polls until the adapter holds at least one TrendingResultItem, then takes the holder
            // at position 1, which stays null until that row is laid out.
            main.findViewById<RecyclerView>(R.id.trending_rv)?.takeIf { (it.adapter as TenorTrendingAdapter).getItems2().any { i -> i is TenorTrendingAdapter.TrendingResultItem } }
                ?.findViewHolderForAdapterPosition(1)
        }!!
        gif.itemView.performClick()
        val opened = waitFor { shadowOf(app).nextStartedActivity }!!
        // Robolectric only records the start, so the same intent, tagged with portal tenor, is
        // used to build the detail page by hand.
        assertEquals("tenor", opened.getStringExtra("portal"))

        val page = Robolectric.buildActivity(StickerDetailActivity::class.java, opened).setup().get()
        // Waits for both visibility and a click listener, since a shown button without a listener
        // would make performClick do nothing.
        val addToWhatsApp = waitFor { page.findViewById<View>(R.id.add_wa_btn)?.takeIf { it.isShown && it.hasOnClickListeners() } }!!
        addToWhatsApp.performClick()
        // Each poll advances the main looper 200 ms so posted work can run, and accepts only a
        // result launch with request code 200.
        val sent = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); shadowOf(page).nextStartedActivityForResult?.takeIf { it.requestCode == 200 } }!!
        val enable = sent.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.action)

        // WhatsApp reads the pack through the provider: an animated pack holding the GIF's sticker, an animated WebP.
        shadowOf(provider).setCallingPackage("com.whatsapp")
        // This pack id keys both the metadata and the stickers queries below.
        val pack = enable.getStringExtra("sticker_pack_id")
        fun uri(path: String) = Uri.parse("content://com.telegramsticker.tgsticker.stickercontentprovider/$path")
        app.contentResolver.query(uri("metadata/$pack"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // A value of 1 in animated_sticker_pack marks the whole pack as animated.
            assertEquals(1, it.getInt(it.getColumnIndexOrThrow("animated_sticker_pack")))
        }
        // Collects column 0, the sticker's file name, row by row until moveToNext returns false.
        val stickers = app.contentResolver.query(uri("stickers/$pack"), null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        // The new box is padded to WhatsApp's three by its animated placeholders.
        assertEquals(setOf("sticker_tenor_g1.webp", "anim_empty_sticker1.webp", "anim_empty_sticker2.webp"), stickers.toSet())
        // Reads the sticker's raw bytes through the provider's stickers_asset path under the same
        // pack id.
        val webp = app.contentResolver.openInputStream(uri("stickers_asset/$pack/sticker_tenor_g1.webp"))!!.use { it.readBytes() }
        assertTrue(BitmapUtils.isAnimated(webp))
        // Its frames hold the GIF's picture: the stand-in's GIF is a coloured disc.
        assertEquals(255, Color.alpha(BitmapFactory.decodeByteArray(webp, 0, webp.size).getPixel(256, 256)))
    }
}
