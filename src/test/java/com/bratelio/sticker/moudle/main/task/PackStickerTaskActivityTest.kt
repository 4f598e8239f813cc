/*
 * Tests the downloading-tasks page. The test loads pack p_love from the backend and registers it
 * as a downloading task through CloudStorageTaskHelper. It then opens the page and waits for the
 * pack's title. While the task runs, no image button is offered. After failPackTask, a retry image
 * button must appear, and clicking it must lead to the "Go to download" text. The Choreographer is
 * paused so the running task's endless spinner cannot keep the looper from going idle.
 */
package com.bratelio.sticker.moudle.main.task

import app.sticker.CloudStorageTaskHelper
import app.sticker.api.OnlinePackApi
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.imageClickables
import testing.ComposeTree.waitFor
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The downloading-tasks page lists each pack task with its state, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PackStickerTaskActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun start() {
        // The spinner of a running task animates forever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true)
        // Each frame then takes 16 ms of looper time, so frames advance only as the test moves the
        // clock.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    @Test
    fun aFailedPackTaskOffersRetryWhichDownloadsItAndEmptiesTheList() {
        val pack = OnlinePackApi.loadPackInfo("p_love", null, 10_000L)
        CloudStorageTaskHelper.addDownloadingPack(pack)
        val page = Robolectric.buildActivity(PackStickerTaskActivity::class.java).setup().get()
        assertNotNull(waitFor { hasText(page, "Love Notes").takeIf { it } })
        // Checked while the task is still running: no image button is offered yet.
        assertTrue(imageClickables(page, nested = true).isEmpty())

        CloudStorageTaskHelper.failPackTask("p_love")
        // Waits for the retry button that the failure adds, then clicks it.
        click(waitFor { imageClickables(page, nested = true).firstOrNull() }!!)
        assertNotNull(waitFor {
            // Each poll moves the looper on 500 ms so the retried download can run.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            hasText(page, "Go to download").takeIf { it }
        })
    }
}
