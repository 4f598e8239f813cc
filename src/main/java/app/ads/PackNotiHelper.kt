/*
 * Builds and posts two kinds of large-picture notifications that remind the user about sticker
 * packs or box stickers that `WhitelistCheck` does not report as whitelisted, and schedules or
 * cancels a unique download-notification work request. Each `show…` method first renders its
 * bitmap on the IO dispatcher and returns early when there is nothing to show, then builds a
 * notification whose tap opens `FlashActivity` with a deep link. Each method then deletes and
 * recreates its own channel before posting. The bitmap layouts are expressed in design units of a
 * 152-unit-wide design and multiplied by a per-screen scale.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import core.AppContext
import files.FileHandle
import logging.Logger
import app.ui.extensions.logPageActions
import app.util2.BitmapUtils
import app.util2.ImageLoader
import com.calrolin.common.utils.RandomUtil
import com.calrolin.common.utils.ScreenUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.worker.DownloadWorker
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PackNotiHelper {
    /**
     * Returns the preview bitmap paired with the number of packs that are not whitelisted, or null
     * when there are none or when any step throws. Only the first such pack is drawn: its name and
     * publisher as two text lines, a cover image, and a row of up to five sticker images.
     */
    private suspend fun createPackPreviewBitmap(): Pair<Bitmap, Int>? {
        return withContext(Dispatchers.IO) {
            try {
                //1.查询Pack
                val packs = findUnactivatedPacks()
                if (packs.isEmpty()) {
                    return@withContext null
                }
                //2.设计图: 498 * 172
                val firstPack = packs.first()
                val screenW = ScreenUtils.getScreenWidth(AppContext.getContext())
                val maxStickerSize = 152f //Design Size
                // Pixels per design unit: at a 1080 px screen width, scale = 1080 / 152 ≈ 7.1, so
                // the bitmap is about 369 px tall and the title text about 48 px.
                val scale = screenW / maxStickerSize
                val bitmap = Bitmap.createBitmap(screenW, (52f * scale).toInt(), Bitmap.Config.ARGB_8888)
                val c = Canvas(bitmap)
                val paint = Paint().apply { isAntiAlias = true }

                //3.颜销字体
                val textColor = Color.parseColor("#FF5C7D8C")

                //4.title
                val titlePaint = Paint().apply {
                    textSize = scale * 6.75f
                    isAntiAlias = true
                    color = textColor
                }
                c.drawText(
                    firstPack.name.orEmpty(),
                    scale * 19,
                    scale * 11.75f,
                    titlePaint
                )
                //5.desc
                val descPaint = Paint().apply {
                    textSize = scale * 5.25f
                    isAntiAlias = true
                    color = textColor
                }
                c.drawText(
                    firstPack.publisher.orEmpty(),
                    scale * 19f,
                    scale * 17f,
                    descPaint
                )
                //6.图片
                val imagesFile = mutableListOf<File>()
                // Each sticker becomes a URI; network URIs are swapped for their local cache
                // entry, and local URIs are mapped to a path under `filesDir`.
                for (stickerUri in firstPack.stickers.map {
                    StickerUriHelper.getStickerUri(
                        firstPack.identifier,
                        it.imageFileName
                    )
                }) {
                    if (URLUtil.isNetworkUrl(stickerUri.toString())) {
                        val localCache = ImageLoader.resolveLocalUri(stickerUri)
                        // A cache entry without a path or with a non-file scheme is skipped, so a
                        // sticker not yet cached locally simply does not appear.
                        if (localCache.path == null) continue
                        if (localCache.scheme?.lowercase(Locale.getDefault()) != "file") continue
                        imagesFile.add(File(localCache.path!!))
                    } else {
                        val imgPath = FileHandle.fromPath(stickerUri.path).relativePath()
                        imagesFile.add(File(AppContext.getContext().filesDir, imgPath))
                    }
                    // Stops after six files are collected; the cover uses the first one and the
                    // row uses at most five.
                    if (imagesFile.size > 5) break
                }

                //6.1封面
                if (imagesFile.isNotEmpty()) {
                    // If a file fails to decode, reading its width throws, and the catch below
                    // turns the whole preview into null rather than a partial image.
                    var iconImg = BitmapFactory.decodeFile(imagesFile.first().absolutePath)
                    // Scales the cover so its width becomes 14 design units, about 99 px at scale
                    // 7.1. It is drawn at the left edge, 5 units from the top, beside the text
                    // that starts at x = 19 units.
                    val coverScale = scale * 14f / iconImg.width
                    val iconMatrix = Matrix().apply {
                        postScale(coverScale, coverScale)
                        postTranslate(0f, (scale * 5f))
                    }
                    c.drawBitmap(iconImg, iconMatrix, paint)

                    //6.2图片
                    // Five images and four 6.5-unit gaps fill the full width. At 1080 px, the gaps
                    // take ≈ 185 px, so each image is ≈ 179 px wide, placed at x = i * (imgW +
                    // gap).
                    val areaW = bitmap.width * 1f - scale * 6.5f * 4
                    val imgW = areaW * 1f / 5
                    // The first collected file appears both as the cover and as the first image in
                    // this row.
                    for (i in 0..<minOf(5, imagesFile.size)) {
                        iconImg = BitmapFactory.decodeFile(imagesFile[i].absolutePath)
                        val imageScale = imgW / iconImg.width
                        val iconMatrix = Matrix().apply {
                            postScale(imageScale, imageScale)
                            // The row starts 26.5 design units from the top, below the title at
                            // 11.75 and the publisher at 17.
                            postTranslate(
                                i * imgW + i.toFloat() * 6.5f * scale,
                                26.5f * scale
                            )
                        }
                        c.drawBitmap(iconImg, iconMatrix, paint)
                        BitmapUtils.recycle(iconImg)
                    }
                }

                // The count is that of all non-whitelisted packs, not only the one drawn, and it
                // selects the singular or plural text in `showLargePackNoti`.
                bitmap to packs.size
            } catch (t: Throwable) {
                Logger.error("PackNotiHelper", t)
                null
            }
        }
    }

    /**
     * Collects packs whose identifier `WhitelistCheck` rejects. Packs whose identifier starts with
     * "box_separate" are skipped, so box packs never count here. A null identifier is not skipped
     * and is passed on to the check.
     */
    private fun findUnactivatedPacks(): ArrayList<StickerPack> {
        val packs = PackHelper.loadPacks(true, false)

        val locks = ArrayList<StickerPack>()

        for (pack in packs) {
            val id = pack.identifier
            if (id != null && id.startsWith("box_separate")) continue

            if (!WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.identifier)) {
                locks.add(pack)
            }
        }
        return locks
    }

    private suspend fun createStickerActiveBitmap(): Triple<Bitmap, Bitmap, Int>? {
        return withContext(Dispatchers.IO) {
            val boxPackAnim = PackBoxHelper.getBoxPack(true)
            val boxPackStatic = PackBoxHelper.getBoxPack(false)
            // A missing box pack or missing identifier counts as not whitelisted, because the `==
            // true` comparison turns null into false.
            val activieStatic =
                boxPackStatic?.identifier?.let { WhitelistCheck.isWhitelisted(AppContext.getContext(), it) } == true
            val activieAnim =
                boxPackAnim?.identifier?.let { WhitelistCheck.isWhitelisted(AppContext.getContext(), it) } == true
            val boxStickerPaths = PackBoxHelper.getBoxStickers().toList()
            // When both box packs are whitelisted there is nothing to remind about, so the method
            // returns null without reading any files.
            if (!activieStatic || !activieAnim) {
                for (thumnailPath in boxStickerPaths) {
                    val imgFile = File(AppContext.getContext().filesDir, thumnailPath)
                    val isAnim = BitmapUtils.isAnimated(imgFile)
                    // Skips a sticker whose kind is already covered: a static sticker when the
                    // static box is whitelisted, an animated one when the animated box is. The
                    // first sticker of a non-whitelisted kind is used.
                    if ((activieStatic || isAnim) && (activieAnim || !isAnim)) continue
                    val screenW = ScreenUtils.getScreenWidth(AppContext.getContext())
                    val maxStickerSize = 152f //Design Size
                    // The banner is 72.5 design units tall; at 1080 px wide that is about 515 px.
                    val screenH = (screenW / maxStickerSize * 72.5f).toInt()
                    val dstBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888)
                    var iconImg = BitmapFactory.decodeFile(imgFile.absolutePath)
                    val c = Canvas(dstBitmap)
                    val transM = Matrix().apply {
                        // Scales the sticker to fill the banner height and centers it
                        // horizontally; a sticker wider than the banner after scaling is cropped
                        // on both sides.
                        val scale = dstBitmap.height * 1f / iconImg.height
                        postScale(scale, scale)
                        postTranslate((dstBitmap.width - iconImg.width * scale) / 2f, 0f)
                    }
                    val paint = Paint().apply { isAntiAlias = true }
                    c.drawBitmap(iconImg, transM, paint)

                    //1.找到图标
                    iconImg = Bitmap.createScaledBitmap(
                        iconImg,
                        60,
                        60,
                        true
                    )
                    // The count is the size of the box that the chosen sticker belongs to, falling
                    // back to 1 when that box or its list is null.
                    val packCount = (if (isAnim) boxPackAnim else boxPackStatic)?.stickers?.size ?: 1
                    return@withContext Triple(dstBitmap, iconImg, packCount)
                }
            }
            null
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun showLargePackNoti(c: Context = AppContext.getContext()) {
        // Nothing is posted when there is no non-whitelisted pack or the preview could not be
        // rendered.
        val pack = createPackPreviewBitmap() ?: return
        val (bmp, unActCount) = pack
        val intent = Intent(c, FlashActivity::class.java).apply {
            putExtra("pack_active", "Pack")
            setAction(Intent.ACTION_MAIN)
            putExtra("deep_link", "meme://app.example/m/mine?tab=pack")
        }
        // Request code 1 keeps this PendingIntent apart from the sticker one (code 0);
        // `FLAG_CANCEL_CURRENT` replaces an earlier one with the same code, so the latest extras
        // take effect.
        val pendingIntent =
            PendingIntent.getActivity(
                c,
                1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        val uBuilder = NotificationCompat.Builder(AppContext.getContext(), "pack_active_noti")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(c.getString(R.string.not_activated_to_wa_title))
            .setContentText(if (unActCount < 2) c.getString(R.string.a_pack_not_activated_to_wa) else c.getString(
                R.string.count_pack_not_activated_to_wa,
                unActCount.toString()
            ))
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bmp))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        logPageActions("Noti", "Active", "Pack", "Show")
        val notificationManager = NotificationManagerCompat.from(c)
        // The channel is deleted and then created again, so it is always rebuilt with the name,
        // description and importance set in `createPackActiveChannel` before posting.
        notificationManager.deleteNotificationChannel("pack_active_noti")
        createPackActiveChannel(c)
        // A random id is used instead of a fixed one, so a new post does not necessarily replace
        // an earlier notification from this method.
        notificationManager.notify(RandomUtil.randomInt(0, 1000), uBuilder.build())
    }

    @SuppressLint("MissingPermission")
    suspend fun showLargeStickerNoti(c: Context = AppContext.getContext()) {
        // Returns early when both box packs are whitelisted, or when no sticker of a
        // non-whitelisted kind was found.
        val pack = createStickerActiveBitmap() ?: return
        val (bmp, sml, unActCount) = pack
        val intent = Intent(c, FlashActivity::class.java).apply {
            setAction(Intent.ACTION_MAIN)
            putExtra("pack_active", "Sticker")
            putExtra("deep_link", "meme://app.example/m/mine?tab=sticker")
        }
        val pendingIntent =
            PendingIntent.getActivity(
                c,
                0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        // Unlike the pack notification, this one also shows the 60×60 sticker thumbnail as the
        // large icon.
        val uBuilder = NotificationCompat.Builder(AppContext.getContext(), "sticker_activie_noti")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setLargeIcon(sml)
            .setContentTitle(c.getString(R.string.not_activated_to_wa_title))
            .setContentText(if (unActCount < 2) c.getString(R.string.a_sticker_not_activated_to_wa) else c.getString(
                R.string.count_sticker_not_activated_to_wa,
                unActCount.toString()
            ))
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bmp))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        logPageActions("Noti", "Active", "Sticker", "Show")
        val notificationManager = NotificationManagerCompat.from(c)
        // Same delete-then-recreate order as the pack notification, using this notification's own
        // channel id.
        notificationManager.deleteNotificationChannel("sticker_activie_noti")
        createStickerActiveChannel(c)
        notificationManager.notify(RandomUtil.randomInt(0, 1000), uBuilder.build())
    }

    /**
     * Channels exist only from API 26; on older versions the method does nothing and the
     * notification is posted without a channel.
     */
    private fun createPackActiveChannel(c: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("pack_active_noti", "Pack Active", importance)
            channel.description = "Pack Active notification"
            val notificationManager: NotificationManager =
                c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createStickerActiveChannel(c: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("sticker_activie_noti", "Sticker Active", importance)
            channel.description = "Sticker Active notification"
            val notificationManager: NotificationManager =
                c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun prepare() {}

    fun refresh() {}

    /* --------------------- download notification ----------------------- */
    fun scheduleDownloadWork() {
        // `REPLACE` cancels any pending or running work under "download_notify" and enqueues this
        // request, so at most one such request is active.
        val workEntity = OneTimeWorkRequest.Builder(DownloadWorker::class.java).build()
        WorkManager.getInstance(AppContext.getContext()).enqueueUniqueWork("download_notify", ExistingWorkPolicy.REPLACE, workEntity)
    }

    fun cancelDownloadWork() {
        // Cancels by the same unique name used in `scheduleDownloadWork`.
        WorkManager.getInstance(AppContext.getContext()).cancelUniqueWork("download_notify")
    }

}
