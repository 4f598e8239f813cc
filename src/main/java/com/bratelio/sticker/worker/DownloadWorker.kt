/*
 * Runs a WorkManager coroutine job that works through the download queues kept by
 * CloudStorageTaskHelper, one pack or sticker id at a time, until both snapshots are empty. doWork
 * loops and prefers packs over stickers, running packFlow or stickerFlow for the current head of a
 * queue. Those flows collect that item's progress flow, promote the worker to a foreground service
 * on the first emission, and close their channel once an emission reports state 1. After the loop,
 * a success notification opens the pack tab or the sticker tab, depending on what was queued at
 * the start.
 */
package com.bratelio.sticker.worker

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.sticker.CloudStorageTaskHelper
import com.calrolin.common.utils.RandomUtil
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import core.AppContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import logging.Logger

@OptIn(ExperimentalCoroutinesApi::class)
class DownloadWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    companion object

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Picked once per worker instance; the success notification posts under this id and the
     * foreground notification under this id plus one, so the two never replace each other.
     */
    private val notificationId = RandomUtil.nextInt(0, 1000)

    /**
     * Both notification builders post to the channel id registered here, so this must run before
     * either notification is shown; registering the same id again does not add a second channel.
     */
    private fun createChannel() {
        val name = "Download task"
        val descriptionText = "Download task"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = android.app.NotificationChannel("Download Task", name, importance)
        mChannel.description = descriptionText
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val cancel = WorkManager.getInstance(applicationContext)
            .createCancelPendingIntent(id)

        // This PendingIntent can be used to cancel the Worker.

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel()
        }

        val intent = Intent(AppContext.get(), FlashActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.putExtra(
            "deep_link",
            "meme://sticker.style/m/downloading"
        )

        // The request code comes from the cancel intent's hash, and FLAG_CANCEL_CURRENT replaces
        // any earlier matching PendingIntent so that the latest extras are delivered.
        val launchPI = PendingIntent.getActivity(
            AppContext.get(), cancel.hashCode(), intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(applicationContext, "Download Task")
            .setContentTitle("Downloading")
            .setTicker("Downloading")
            .setContentText("Tap to View downloading list")
            .setContentIntent(launchPI)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setOngoing(true)
            // Add the cancel action to the notification which can
            // be used to cancel the worker
            .addAction(android.R.drawable.ic_delete, "Cancel", cancel)
            .build()

        // The id is offset by one from the id used in notifySuccess.
        return ForegroundInfo(notificationId + 1, notification)
    }

    private fun notifySuccess(pack: Boolean, sticker: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel()
        }
        val intent = Intent(AppContext.get(), FlashActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // Only the pack flag picks the tab; for example, with both pack and sticker true the link
        // goes to tab=pack.
        val url = if (pack) {
            "meme://sticker.style/m/category?tab=pack"
        } else {
            "meme://sticker.style/m/category?tab=sticker"
        }
        intent.putExtra(
            "deep_link",
            url
        )

        val launchPI = PendingIntent.getActivity(
            AppContext.get(), intent.hashCode(), intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(applicationContext, "Download Task")
            .setContentTitle("Download success")
            .setContentText("Please add to WhatsApp")
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentIntent(launchPI)
            .build()
        // Posted with the base id, which is separate from the foreground notification id.
        notificationManager.notify(notificationId, notification)
    }

    override suspend fun doWork(): Result {
        try {
            // These snapshots are taken once before the loop and only decide whether, and for
            // which tab, the success notification is shown.
            val hasPack = CloudStorageTaskHelper.snapshotDownloadingPacks().keys.isNotEmpty()
            val hasSticker = CloudStorageTaskHelper.snapshotDownloadingStickers().keys.isNotEmpty()
            val hasItem = hasPack || hasSticker
            // Process packs first, then stickers, until nothing is left to download
            while (CloudStorageTaskHelper.snapshotDownloadingPacks().keys.isNotEmpty() ||
                CloudStorageTaskHelper.snapshotDownloadingStickers().keys.isNotEmpty()
            )
                // Packs are always drained before stickers; errors from either flow are logged and
                // swallowed, so the loop goes on and re-reads fresh snapshots.
                if (CloudStorageTaskHelper.snapshotDownloadingPacks().keys.isNotEmpty()) {
                    packFlow()
                        .catch {
                            Logger.error("DownloadWorker", it)
                        }
                        .collect { }
                } else if (CloudStorageTaskHelper.snapshotDownloadingStickers().keys.isNotEmpty()) {
                    stickerFlow()
                        .catch {
                            Logger.error("DownloadWorker", it)
                        }
                        .collect { }
                }
            if (hasItem) {
                notifySuccess(hasPack, hasSticker)
            }
        } catch (throwable: Throwable) {
        }
        // Reports success in every case, because any throwable from the loop or the notification
        // is caught above.
        return Result.success()
    }

    suspend fun packFlow(): Flow<Int> = channelFlow<Int> {
        var hasShowNotification = false
        // Takes the first key of a fresh snapshot; doWork calls this only after seeing that queue
        // non-empty, and an empty one would make first() throw inside the flow, where doWork's
        // catch logs it.
        val packId = CloudStorageTaskHelper.snapshotDownloadingPacks().keys.first()
        val flow = CloudStorageTaskHelper.getOrCreatePackFlow(packId)
        flow.collect {
            if (!hasShowNotification) {
                // The flag makes sure the worker is promoted to the foreground only once per flow,
                // on its first progress emission.
                setForeground(createForegroundInfo())
                hasShowNotification = true
            }
            // State 1 ends this item: closing the channel completes the flow that doWork collects.
            if (it.state == 1) {
                channel.close()
            }
        }
    }


    /**
     * This mirrors packFlow for the head of the sticker queue and uses the same foreground and
     * state-1 rules.
     */
    suspend fun stickerFlow(): Flow<Int> = channelFlow<Int> {
        var hasShowNotification = false
        val stickerId = CloudStorageTaskHelper.snapshotDownloadingStickers().keys.first()
        val flow = CloudStorageTaskHelper.getOrCreateStickerFlow(stickerId)
        flow.collect {
            if (!hasShowNotification) {
                setForeground(createForegroundInfo())
                hasShowNotification = true
            }
            if (it.state == 1) {
                channel.close()
            }
        }
    }
}
