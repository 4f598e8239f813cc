/*
 * Follows one pack download from queueing to completion through the download worker's
 * notifications. The test initialises WorkManager, adds a pack to CloudStorageTaskHelper's
 * downloading set and schedules the work. It then reports progress until the worker starts a
 * foreground service carrying the downloading notification. After finishing every queued pack and
 * sticker task, it waits for the success notification; both notifications must open FlashActivity
 * through an immutable PendingIntent with a deep_link extra.
 */
package com.bratelio.sticker.worker

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import app.ads.PackNotiHelper
import app.sticker.CloudStorageTaskHelper
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DownloadWorkerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs up to 400 rounds of step, returning get's first non-null value, otherwise sleeping 50
     * ms and idling the main looper. After about 20 s a final get that is still null throws on !!.
     */
    private fun <T> waitFor(step: () -> Unit = {}, get: () -> T?): T {
        for (i in 0 until 400) {
            step()
            get()?.let { return it }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return get()!!
    }

    /**
     * Returns the deep_link extra of the notification's content intent, after checking that the
     * intent is immutable and targets FlashActivity.
     */
    private fun deepLink(n: Notification) = shadowOf(n.contentIntent).also {
        // From Android 12 a PendingIntent without a mutability flag throws instead of being made.
        assertTrue(it.isImmutable)
    }.savedIntent.let {
        assertEquals(FlashActivity::class.java.name, it.component!!.className)
        it.getStringExtra("deep_link")
    }

    @Test
    fun aPackDownloadShowsItsProgressThenItsSuccessWithTheirDeepLinks() {
        AppContext.init(app)
        // WorkManager.initialize throws when WorkManager is already initialised in this process,
        // and runCatching swallows that so a second run can still go on.
        runCatching { WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build()) }
        CloudStorageTaskHelper.addDownloadingPack(OnlineStickerPack().apply { identifier = "p_cats" })
        PackNotiHelper.scheduleDownloadWork()

        // The worker goes to the foreground with the downloading notification on the first progress it hears.
        val foreground: Intent = waitFor({ CloudStorageTaskHelper.processPackTask("p_cats", 1, 3) }) {
            // nextStartedService removes each intent it returns, so started services without
            // KEY_NOTIFICATION are dropped while polling.
            shadowOf(app).nextStartedService?.takeIf { it.hasExtra("KEY_NOTIFICATION") }
        }
        val progress = foreground.getParcelableExtra<Notification>("KEY_NOTIFICATION")!!
        assertEquals("Downloading", progress.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("meme://sticker.style/m/downloading", deepLink(progress))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Success comes once every queued download (other screens may have queued some) has finished.
        val finishAll = {
            CloudStorageTaskHelper.snapshotDownloadingPacks().keys.forEach { CloudStorageTaskHelper.finishPackTask(it) }
            CloudStorageTaskHelper.snapshotDownloadingStickers().keys.forEach { CloudStorageTaskHelper.finishStickerTask(it) }
        }
        // finishAll runs every round, so tasks queued later are finished too; singleOrNull also
        // yields null while more than one success notification exists.
        val done = waitFor(finishAll) {
            manager.allNotifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "Download success" }
        }
        assertEquals("meme://sticker.style/m/category?tab=pack", deepLink(done))
    }
}
