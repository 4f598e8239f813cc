/*
 * Shows a finished avatar decoded from a file URI, can overlay a watermark image on it, and offers
 * saving it to the gallery or packing it for WhatsApp. onCreate decodes the image, picks which
 * buttons to show from a flag read on the IO dispatcher, loads an inline ad and registers ad
 * placements. The HD save path checks storage permission, then shows or loads a reward ad;
 * rewardListener turns ad event 6 into a save. Every save path shows a SimulateDownloadDialog
 * tagged "DownloadSheetDialog", and the coroutine that does the work finds it by that tag and
 * dismisses it after an enforced minimum delay.
 */
package com.bratelio.avatar.ui.editor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.PackBoxHelper
import app.ads.WhatsAppHelper
import app.ads.WhitelistCheck
import app.avatar.AvatarSaver
import app.config.ConfigLoader
import app.databinding.AvatarPublishBinding
import app.packdetail.DetailListener
import app.sticker.home.StickerPackOps
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.StringUtils
import app.util2.ThreadUtils
import app.util2.ToastUtils
import utils.VersionUtils
import com.bumptech.glide.Glide
import com.calrolin.common.utils.RandomUtil
import com.telegramsticker.tgsticker.R
import ads.AdInfo
import ads.AdWrapper
import core.AppContext
import logging.Logger
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import base.BaseStickerActivity
import adlistener.AdListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AvatarPublishActivity : BaseStickerActivity() {

    /**
     * requireNotNull throws IllegalArgumentException on first access if the extra is missing,
     * which happens in onCreate when the file is decoded.
     */
    private val resultUri by lazy {
        requireNotNull(intent.getParcelableExtra<Uri>("result_uri"))
    }
    private var previewBitmap: Bitmap?=null
    private var resultBitmap: Bitmap?=null
    /**
     * Null when createIntent got a null or empty URL, because that extra is then never put.
     */
    private val watermarkUrl by lazy {
        intent.getStringExtra("watermarkUrl")
    }
    private val pageName by lazy {
        intent.getStringExtra("arg_page_name") ?: "Avatar"
    }
    private lateinit var binding: AvatarPublishBinding

    /**
     * Both ad infos are built at construction time, so they exist before onCreate uses them.
     */
    private val primaryAdInfo = AdConfig.createAdInfo(REWARD_AD_LOCATION)
    private val secondaryAdInfo = AdConfig.createAdInfo(INLINE_AD_LOCATION)

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private val storagePermissionLauncher = registerForActivityResult(RequestPermission()) { granted ->
        onPermissionResult(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)

        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window content on non-secure displays while
        // this screen is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = AvatarPublishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logPageActions(pageName, "Publish_Open")

        // 定义回调
        // 在 FragmentActivity 里注册
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Removes the shared "avatar_bitmap" entry and finishes the editor instance along with
            // this one, so back leaves the whole edit flow instead of returning to the editor.
            override fun handleOnBackPressed() {
                logPageActions(pageName, "Publish_Back_Click")
                AppContext.remove("avatar_bitmap")
                AvatarEditorActivity.currentInstance?.finish()
                AvatarEditorActivity.currentInstance = null
                this@AvatarPublishActivity.finish()
            }
        })

        // decodeFile returns null for an unreadable path; the watermark callback captures this
        // local and checks for null before composing.
        var bitmap = BitmapFactory.decodeFile(resultUri.path)
        previewBitmap = bitmap
        binding.image.setImageBitmap(bitmap)
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBackClick)
        initActionButtons()
        // The watermark step runs only when a non-empty URL was passed; otherwise the decoded
        // image is shown as it is.
        if (watermarkUrl.isNullOrEmpty().not()) {
            Glide.with(this)
                .asBitmap()
                .load(watermarkUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // Only the on-screen image and resultBitmap get the overlay; saveAvatar writes
                    // previewBitmap, the decoded image.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        bitmap?.let {
                            resultBitmap = composeBitmaps(it, resource)
                            binding.image.setImageBitmap(resultBitmap)
                        }
                    }
                })
        }

        // The inline ad shows itself from adLoadListener once loaded; onDestroy unregisters both
        // listeners.
        AdManager.getInstance().load(secondaryAdInfo, adLoadListener)
        registerAdPlacements()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.getInstance().unregister( rewardListener)
        AdManager.getInstance().unregister( adLoadListener)
    }

    /**
     * The IO block runs even when previewBitmap is null, so the dialog still waits the minimum
     * time and is then dismissed.
     */
    private fun saveAvatar() {
        lifecycleScope.launch {
            val bitmap = previewBitmap
            val start = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                if (bitmap != null) {
                    AvatarSaver.saveAvatarToGallery(bitmap)
                }
                // Pads the work to at least 3000 ms: a save taking 1200 ms gives diff = -1800, so
                // it waits 1800 ms more; a save taking 3500 ms gives a positive diff and no wait.
                val diff = (System.currentTimeMillis() - (start+3000))
                if (diff < 0) {
                    delay(Math.abs(diff))
                }
            }
            // Looked up only after the IO block, so the dialog shown right after this call has
            // been added by then.
            val fragment = supportFragmentManager.findFragmentByTag("DownloadSheetDialog")
            (fragment as? SimulateDownloadDialog)?.dismissAllowingStateLoss()
        }
    }

    @SuppressLint("Range")
    private fun saveSticker() {
        // start and begin are both the launch time; one feeds waitMinimumTime, the other measures
        // the whole IO block.
        lifecycleScope.launch {
            val start = System.currentTimeMillis()
            val begin = System.currentTimeMillis()
            val res = withContext(Dispatchers.IO) {
                waitMinimumTime(start)
                val path = resultUri.lastPathSegment
                Log.w("AvatarPublishActivity", "saveSticker path = $path")
                PackBoxHelper.buildBoxPack(path)
            }
            val leftTime = System.currentTimeMillis() - begin
            // The range shrinks by the time already spent: with leftTime 300 it is 700 to 1700 ms,
            // then a further 500 to 1000 ms follows.
            ThreadUtils.sleepOffMainThread(RandomUtil.randomLong(1000 - leftTime, 2000 - leftTime))
            ThreadUtils.sleepOffMainThread(RandomUtil.randomLong(500, 1000))

            res?.let {
                // A whitelisted identifier ends the flow here with an install event; any other
                // goes to StickerPackOps.editPack. When buildBoxPack returns null, nothing after
                // this runs.
                val whitelisted = WhitelistCheck.isWhitelisted(AppContext.context, res.identifier)
                val fragment = supportFragmentManager.findFragmentByTag("DownloadSheetDialog")
                val dialog = fragment as? SimulateDownloadDialog
                if (whitelisted) {
                    // The portal is "sticker" for identifiers starting with "box_separate" and
                    // "pack" for all others.
                    logPageEvent(
                        "Install",
                        mapOf("portal" to if (StringUtils.startsWith(res.identifier, "box_separate")) "sticker" else "pack"),
                        "Succ"
                    )
                    dialog?.dismissAllowingStateLoss()
                } else {
                        // The listener dismisses the dialog on cancel, error (after a toast) and
                        // success; start, progress and complete do nothing.
                        StickerPackOps.editPack(
                            this@AvatarPublishActivity,
                            it,
                            object : DetailListener {
                                override fun onCancel() {
                                    dialog?.dismissAllowingStateLoss()
                                }

                                override fun onProgress(
                                    positionMs: Long,
                                    durationMs: Long
                                ) {
                                }

                                override fun onError(code: Int, message: String?) {
                                    ToastUtils.showShortToastRes(
                                        AppContext.context,
                                        R.string.error_try_again_later
                                    )
                                    dialog?.dismissAllowingStateLoss()
                                }

                                override fun onComplete() {
                                }

                                override fun onStart() {
                                }

                                override fun onSuccess() {
                                    dialog?.dismissAllowingStateLoss()
                                }
                            })

                }
            }

        }
    }

    /**
     * saveSticker starts first; its coroutine suspends at the IO switch, then the ADD_WA dialog is
     * shown, and the coroutine dismisses it later by tag.
     */
    private fun addToWhatsApp() {
        saveSticker()
        showDownloadDialog(false)
    }

    /**
     * The result takes the first bitmap's size and the second is drawn unscaled at the origin. A
     * 256x256 watermark on a 512x512 avatar covers only the top-left quarter, and any part of a
     * larger one is cut off.
     */
    private fun composeBitmaps(first: Bitmap, second: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(first.width, first.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // 1. 绘制第一张
        canvas.drawBitmap(first, 0f, 0f, paint)
        // 2. 绘制第二张（水印/贴纸）
        canvas.drawBitmap(second, 0f, 0f, paint)

        return result
    }

    private fun initActionButtons() {
        lifecycleScope.launch {
            // When the flag is true, the filled HD button and the plain save button are shown and
            // the WhatsApp and outlined HD buttons are hidden; when it is false, the reverse.
            // Listeners are attached to all four either way.
            val allow = withContext(Dispatchers.IO) {
                WhatsAppHelper.getWaToDownloadEnabled(true)
            }
            if (allow) {
                binding.addToWhatsapp.visibility = View.GONE
                binding.strokeSaveHdButton.visibility = View.GONE
                binding.fillSaveHdButton.visibility = View.VISIBLE
                binding.saveButton.visibility = View.VISIBLE
            } else {
                binding.addToWhatsapp.visibility = View.VISIBLE
                binding.strokeSaveHdButton.visibility = View.VISIBLE
                binding.fillSaveHdButton.visibility = View.GONE
                binding.saveButton.visibility = View.GONE
            }
        }
        binding.addToWhatsapp.setOnClickListener(::onAddWhatsAppClick)
        // Both HD buttons share this logic: ignore fast repeat taps, request storage permission if
        // needed, otherwise go through the reward ad before saving.
        binding.fillSaveHdButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.isFastClick()) return
                logPageActions(pageName, "Publish_Save_HD_Click")
                if (needsStoragePermission()) {
                    storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    showAdThenSave()
                }
            }
        })
        binding.strokeSaveHdButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.isFastClick()) return
                logPageActions(pageName, "Publish_Save_HD_Click")
                if (needsStoragePermission()) {
                    storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    showAdThenSave()
                }
            }
        })
        binding.saveButton.setOnClickListener(this::onSaveClick)

    }

    private fun onAddWhatsAppClick(view: View) {
        if (view.isFastClick()) return
        logPageActions(pageName, "Publish_AddWA_Click")
        addToWhatsApp()
    }

    /**
     * Unlike the HD buttons, this has no fast-click guard and saves at once, with no ad.
     */
    private fun onSaveClick(view: View) {
        logPageActions(pageName, "Publish_Save_Click")
        if (needsStoragePermission()) {
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            saveAvatar()
            showDownloadDialog(true)
        }
    }

    /**
     * Routes through the dispatcher so the toolbar arrow runs the same cleanup as the system back
     * action.
     */
    private fun onNavigateBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * onAdLoaded arrives off the main thread, so rendering is posted to the UI thread before the
     * placeholder is hidden and the ad is put into adContainer.
     */
    private val adLoadListener = object : AdListener() {
        override fun onAdLoaded(adInfo: AdInfo, ad: AdWrapper, isCached: Boolean) {
            // 该回调发生在非主线程
            runOnUiThread {
                showAdInline(this@AvatarPublishActivity, ad, adInfo)
            }
        }

        private fun showAdInline(
            activity: AvatarPublishActivity,
            adWrapper: AdWrapper,
            adInfo: AdInfo
        ) {
            activity.binding.adPlaceholder.visibility = View.GONE
            AdRenderer.render(activity, activity.binding.adContainer, null, adWrapper, adInfo.pid)
        }
    }

    /**
     * Drives the reward flow: it shows the ad once loaded, saves on event 6, and registers
     * primaryAdInfo again when the ad closes.
     */
    private val rewardListener = object : AdListener() {
        override fun onAdClosed(adWrapper: AdWrapper) {
            AdManager.getInstance().register(primaryAdInfo)
        }

        override fun onAdEvent(adWrapper: AdWrapper, event: Int, map: Map<String?, Any?>?) {
            // Only event code 6 leads to a save; all other codes are ignored.
            if (event == 6) {
                onRewardEarned()
            }
        }

        override fun onAdLoaded(adInfo: AdInfo, ad: AdWrapper, isCached: Boolean) {
            // 该回调发生在非主线程
            runOnUiThread {
                showRewardAd(this@AvatarPublishActivity, ad, adInfo)
            }
        }

        private fun showRewardAd(
            activity: AvatarPublishActivity,
            adWrapper: AdWrapper,
            adInfo: AdInfo
        ) {
            AdRenderer.show(activity, adWrapper,adInfo.pid)
        }
    }

    /**
     * True only on devices without scoped storage that lack WRITE_EXTERNAL_STORAGE; on
     * scoped-storage devices the permission is never requested.
     */
    private fun needsStoragePermission(): Boolean {
        return !VersionUtils.isScopedStorage()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Unregisters first so later events from the same ad cannot start a second save, then shows
     * the DOWNLOAD dialog that saveAvatar will dismiss.
     */
    private fun onRewardEarned() {
        AdManager.getInstance().unregister( rewardListener)
        showDownloadDialog(true)
        saveAvatar()
    }

    /**
     * Registers the reward placement and a second "add1" placement; only the reward one is used
     * further in this class.
     */
    private fun registerAdPlacements() {
        AdManager.getInstance().register(primaryAdInfo)
        AdManager.getInstance().register(AdConfig.createAdInfo("add1"))
    }

    companion object Launcher {
        private const val REWARD_AD_LOCATION = "dcr1"
        private const val INLINE_AD_LOCATION = "npdb1"

        /**
         * Extras for an empty watermark URL or page name are left out, so the activity falls back
         * to no watermark and the "Avatar" page name.
         */
        fun createIntent(
            context: Context,
            resultUri: Uri,
            watermarkUrl: String?,
            pageName: String?
        ): Intent =
            Intent(context, AvatarPublishActivity::class.java).apply {
                putExtra("result_uri", resultUri)
                if (watermarkUrl.isNullOrEmpty().not()) {
                    putExtra("watermarkUrl", watermarkUrl)
                }
                if (pageName.isNullOrEmpty().not()) {
                    putExtra("arg_page_name", pageName)
                }
        }


        /**
         * pageName defaults to null, which createIntent drops, so the activity uses "Avatar".
         */
        fun start(
            context: Context,
            resultUri: Uri,
            watermarkUrl: String?,
            pageName: String? = null
        ) =
            context.startActivity(createIntent(context, resultUri, watermarkUrl, pageName))


    }

    /**
     * forceSave selects the DOWNLOAD action, false selects ADD_WA; the fixed tag is how the save
     * coroutines find the dialog again.
     */
    private fun showDownloadDialog(forceSave: Boolean) {
        val dialog = SimulateDownloadDialog.create(SimulateDownloadDialog.ItemType.STICKER,
            if (forceSave) SimulateDownloadDialog.DownloadAction.DOWNLOAD else SimulateDownloadDialog.DownloadAction.ADD_WA)
        dialog.show(supportFragmentManager, "DownloadSheetDialog")
        Log.w("AvatarPublishActivity", "onRewarded showDownloadDialog")
    }

    /**
     * Unregistering first keeps rewardListener from being attached twice on repeated taps. A
     * cached ad is shown at once; otherwise loading starts, and rewardListener.onAdLoaded shows
     * the ad when it arrives.
     */
    private fun showAdThenSave() {
        AdManager.getInstance().unregister( rewardListener)
        val adEntrance = AdManager.getInstance().getCachedAd(primaryAdInfo, true)
        if (adEntrance != null) {
            AdManager.getInstance().addListener(primaryAdInfo,rewardListener)
            // 展示广告
            AdRenderer.show(this,adEntrance, adEntrance.adId)
        } else {
            AdManager.getInstance().load(primaryAdInfo,rewardListener) // 开始加载，会触发回调
        }
    }

    /**
     * A grant does not resume the save that asked for it, so the user taps again; only a denial
     * shows feedback.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (!granted) {
            ToastUtils.showLongToast(this, "Storage permission denied")
        }
    }

    /**
     * Blocks the calling thread, here an IO worker, until the configured delay since start has
     * passed; any throwable from sleeping, interruption included, is logged and swallowed.
     */
    @SuppressLint("Range")
    private fun waitMinimumTime(start: Long) {
        var expectTime = ConfigLoader.getInstance().getStickerSimulateDelay()
        var remain = expectTime - (System.currentTimeMillis() - start)
        Logger.d(
            "AvatarPublishActivity", "waitRemainTime: $remain; expectTime=$expectTime"
        )
        // A configured delay of 2000 ms with 300 ms elapsed sleeps 1700 ms; once elapsed reaches
        // the delay, remain is zero or below and there is no sleep.
        if (remain > 0 && remain <= expectTime) {
            try {
                Thread.sleep(remain)
            } catch (e: Throwable) {
                Logger.e("AvatarPublishActivity", e)
            }
        }
    }
}
