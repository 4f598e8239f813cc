package com.bratelio.sticker.priviza

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bratelio.sticker.littleboy.LittleBoyService

/**
 * The "fat_man" work that PriviZaHelper enqueues: the WorkManager twin of LittleBoyService's job
 * alarm, it starts that service when it runs.
 */
class PriviZaWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        LittleBoyService.start(applicationContext)
        return Result.success()
    }
}
