/*
 * Schedules PriviZaWorker as one-time WorkManager work after a delay. start returns at once and
 * does the work in a GlobalScope coroutine. That coroutine builds input data naming this app's
 * RemoteWorkerService, cancels earlier work tagged priviZa, waits delayMs, then enqueues the
 * request as unique work.
 */
package priviza

import android.content.ComponentName
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import core.AppContext
import com.bratelio.sticker.priviza.PriviZaWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

object PriviZaHelper {
    @JvmStatic
    fun start(delayMs: Long) {
        // The catch covers only launching the coroutine; exceptions thrown inside the coroutine
        // are not caught here.
        try {
            Logger.debug("PriviZaHelper", "start delay=$delayMs")
            GlobalScope.launch {
                val clazz = RemoteWorkerService::class.java
                val serviceName = ComponentName(
                    AppContext.getContext().getPackageName(),
                    clazz.getName()
                )

                // Stores the package and class of RemoteWorkerService under
                // RemoteListenableWorker's argument keys, so the work can run through that
                // service.
                val data = Data.Builder()
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME",
                        serviceName.packageName
                    )
                    .putString(
                        "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME",
                        serviceName.className
                    )
                    .build()

                val work = OneTimeWorkRequest.Builder(PriviZaWorker::class.java)
                    .setInputData(data)
                    .addTag("priviZa")
                    .build()

                // Cancelling by tag before the delay stops older tagged requests from running
                // while this call waits.
                WorkManager.getInstance(AppContext.getContext()).cancelAllWorkByTag("priviZa")

                delay(delayMs)

                // REPLACE cancels any unfinished work under this name, so after repeated calls
                // only the latest request remains.
                WorkManager.getInstance(AppContext.getContext())
                    .enqueueUniqueWork("fat_man", ExistingWorkPolicy.REPLACE, work)
            }
        } catch (t: Throwable) {
            Logger.logError("PriviZaHelper", t)
        }
    }
}
