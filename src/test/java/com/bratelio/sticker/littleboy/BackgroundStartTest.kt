package com.bratelio.sticker.littleboy

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService
import com.bratelio.sticker.longevity.receiver.GlobalReceiver
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import priviza.PriviZaHelper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackgroundStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppContext.init(app)

    private fun startedService(): String? = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun receiverStartsTheServiceFifteenSecondsLater() {
        GlobalReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertEquals(null, startedService())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(LittleBoyService::class.java.name, startedService())
    }

    @Test
    fun jobStartsTheServiceWhichKeepsItsJobScheduled() {
        assertTrue(!Robolectric.buildService(JobSchedulerService::class.java).create().get().onStartJob(null))
        assertEquals(LittleBoyService::class.java.name, startedService())

        Robolectric.buildService(LittleBoyService::class.java).create().startCommand(0, 1)
        val jobs = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        // Status 1 is the periodic job 1001 that restarts the service every 30 minutes.
        val job = jobs.single { it.id == 1001 }
        assertEquals(JobSchedulerService::class.java.name, job.service.className)
        assertEquals(30 * 60_000L, job.intervalMillis)
    }

    @Test
    fun priviZaWorkRunsAndStartsTheService() {
        // What the startup provider does on a device.
        runCatching { WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build()) }
        PriviZaHelper.start(0)
        val workManager = WorkManager.getInstance(app)
        var state: WorkInfo.State? = null
        for (i in 0 until 400) {
            state = workManager.getWorkInfosForUniqueWork("fat_man").get().firstOrNull()?.state
            if (state == WorkInfo.State.SUCCEEDED) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertEquals(LittleBoyService::class.java.name, startedService())
    }

    @Test
    fun whileTheScreenIsOnTheFastJobRunsTooUntilItGoesOff() {
        val power = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
        val jobs = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        power.setIsInteractive(true)
        val service = Robolectric.buildService(LittleBoyService::class.java).create().startCommand(0, 1)
        assertEquals(setOf(1001, 1002), jobs.allPendingJobs.map { it.id }.toSet())
        power.setIsInteractive(false)
        service.startCommand(0, 2)
        assertEquals(listOf(1001), jobs.allPendingJobs.map { it.id })
    }
}
