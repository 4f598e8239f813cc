/*
 * Hosts a template-based avatar or emoji editor whose mode comes from the launch intent. The
 * template id goes to EditorViewModel, and its updated and loading LiveData drive canvas
 * rendering, panel fragments and button visibility. Rendering fetches each component image through
 * Glide, tints it when its layer has a tone, and places it by crop offset and layer z. The random,
 * done and exit actions go through AdManager listeners, and counters read from the avatar ad
 * config JSON decide when an ad comes before the action. Publishing captures the canvas at
 * 512x512, writes it to a webp file and opens AvatarPublishActivity with its Uri.
 */
package com.bratelio.avatar.ui.editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telegramsticker.tgsticker.R
import app.decoration.EditorViewModel
import app.decoration.LayerTabsFragment as PaletteFragment
import app.decoration.ToningBitmapper
import canvas.CanvasImage
import app.databinding.AvatarEditorActivityBinding
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import adconfig.PreviewGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import logging.Logger
import app.nav.ContentOpener
import org.json.JSONObject
import core.AppContext
import app.store.Prefs
import app.config.ABTestFlag
import app.config.ConfigLoader
import adlistener.AdListener
import ads.AdInfo
import ads.AdWrapper
import ui.dialogs.EditorQuitDialogFragment
import app.util2.ToastUtils
import app.util2.UuidUtils
import app.util2.BitmapUtils
import java.io.File

class AvatarEditorActivity : AppCompatActivity() {
    companion object {
        /**
         * Avatar mode shows the palette button and hides the reset button.
         */
        fun startAvatarEditor(context: Context, templateId: String, portal: String) {
            launchEditor(context, templateId, portal, TYPE_AVATAR)
        }

        @JvmStatic
        fun startEmojiEditor(context: Context, templateId: String, portal: String) {
            launchEditor(context, templateId, portal, TYPE_EMOJI_MAKER)
        }

        /**
         * Kept in the companion, so quits are counted across every editor instance in the process.
         * It is incremented on each confirmed quit and rolled back when a scheduled exit ad is not
         * ready.
         */
        var exitCounter: Int = 0

        private const val TEMPLATE_ID="templateId"
        private const val PORTAL = "portal"
        private const val EDITOR_TYPE = "type"
        private const val TYPE_AVATAR = "avatar"
        private const val TYPE_EMOJI_MAKER = "emoji_maker"

        /**
         * Set in onCreate and cleared in onDestroy only while it still points at the destroyed
         * activity, so an older instance cannot clear a newer one.
         */
        var currentInstance: AvatarEditorActivity? = null

        /**
         * Writes the three extras that the lazy templateId, portal and editorType properties read
         * back.
         */
        private fun launchEditor(context: Context, templateId: String, portal: String, type: String) {
            val intent = Intent(context, AvatarEditorActivity::class.java).apply {
                putExtra(TEMPLATE_ID, templateId)
                putExtra(PORTAL, portal)
                putExtra(EDITOR_TYPE, type)
            }
            context.startActivity(intent)
        }

        /**
         * Runs on the IO dispatcher and writes to a new UUID-named webp file in the app files dir
         * on every call, then returns a file Uri for it.
         */
        suspend fun convertBitmapToUri(bitmap: Bitmap): Uri = withContext(Dispatchers.IO) {
            val imgName = "${UuidUtils.randomUuid()}.webp"
            val tempFile = File(AppContext.get().filesDir, imgName).also {
                BitmapUtils.saveBitmap(bitmap, it.absolutePath)
            }
            Uri.fromFile(tempFile)
        }
    }

    private lateinit var binding: AvatarEditorActivityBinding
    private val viewModel: EditorViewModel by viewModels()

    private var pendingAdWrapper: AdWrapper? = null

    /**
     * Holds the banner currently rendered; it is destroyed when a newer banner replaces it and in
     * onDestroy.
     */
    private var bannerAdWrapper: AdWrapper? = null
    /**
     * Counts random taps toward the ad schedule; it is decremented when a scheduled ad is not
     * ready, so the next tap is again the ad tap.
     */
    private var randomClickCount = 0

    /**
     * A missing extra becomes an empty string.
     */
    private val templateId: String by lazy { intent.getStringExtra(TEMPLATE_ID) ?: "" }

    private val portal: String by lazy { intent.getStringExtra(PORTAL) ?: "" }

    private val editorType: String by lazy { intent.getStringExtra(EDITOR_TYPE) ?: "" }

    /**
     * Used as the page name in event logs and as the title passed to publishing. Any type other
     * than the two known ones throws on first access, which happens in onCreate's Editor_Open log.
     */
    private val editorTitle: String by lazy {
        when (editorType) {
            TYPE_AVATAR -> "Avatar"
            TYPE_EMOJI_MAKER -> "Emoji"
            else -> throw IllegalArgumentException("检查type")
        }
    }

    /**
     * Follows the same type rule as editorTitle.
     */
    private val titleResId: Int
        @StringRes
        get() {
            return when (editorType) {
                TYPE_AVATAR -> R.string.avatar_editor_title
                TYPE_EMOJI_MAKER -> R.string.emoji_maker_title
                else -> throw IllegalArgumentException("检查type")
            }
        }

    private val isAvatarMode: Boolean
        get() = editorType == TYPE_AVATAR

    /**
     * isEmojiMode and isEmojiMakerMode test the same value.
     */
    private val isEmojiMode: Boolean
        get() = editorType == TYPE_EMOJI_MAKER

    private val isEmojiMakerMode: Boolean
        get() = editorType == TYPE_EMOJI_MAKER

    /**
     * Each placement is created once per activity: banner, random, exit, done and done fallback.
     */
    private val nedbAdInfo: AdInfo = AdConfig.create("nedb1")
    private val randomAdInfo: AdInfo = AdConfig.create("rl1",)

    private val exitAdInfo: AdInfo = AdConfig.create("apci1")

    private val doneAdInfo: AdInfo = AdConfig.create("dcr1")

    private val doneFallbackAdInfo: AdInfo = AdConfig.create("pci1")

    /**
     * On load it switches to the UI thread, hides the placeholder and renders the new banner into
     * adContainer. Only then does it destroy the previous wrapper and keep the new one.
     */
    private val bannerAdListener: AdListener = object : AdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            pendingAdWrapper = adWrapper

            runOnUiThread {
                binding.adPlaceholder.visibility = View.GONE
                AdRenderer.render(
                    this@AvatarEditorActivity,
                    binding.adContainer,
                    null,
                    adWrapper,
                    adInfo.pid
                )
                AdRenderer.destroy(bannerAdWrapper)
                bannerAdWrapper = adWrapper
            }
        }
    }

    /**
     * Shown for scheduled random taps. A click preloads the next random ad. The randomize that the
     * tap held back runs only when the ad reports extra event code 6.
     */
    private val randomAdListener: AdListener = object : AdListener() {
        override fun onAdClicked(adWrapper: AdWrapper) {
            AdManager.getInstance().preload(randomAdInfo)
        }

        override fun onAdExtraEvent(
            adWrapper: AdWrapper,
            code: Int,
            map: Map<String, Any>?
        ) {
            runOnUiThread {
                if (code == 6) {
                    refreshRandomCanvas()
                }
            }
        }
    }

    /**
     * Always plays the idle animation. In emoji maker mode under variant A, the randomize is
     * posted 250 ms later so the full-screen animation starts first.
     */
    private fun refreshRandomCanvas() {
        startIdleAnimations()
        if (isEmojiMakerMode && ABTestFlag.EMOJI_MAKER_RANDOM_ANIMATION_ENABLED.isVariantA) {
            binding.randomFullAnimationView.postDelayed({
                viewModel.randomizeAndRefresh()
            }, 250L)
        } else {
            viewModel.randomizeAndRefresh()
        }
    }

    /**
     * Warms the cache so that later getAd(info, true) calls can find a ready ad.
     */
    private fun preloadAds() {
        AdManager.getInstance().preload(doneAdInfo)
        AdManager.getInstance().preload(randomAdInfo)
        AdManager.getInstance().preload(exitAdInfo)
        AdManager.getInstance().preload(doneFallbackAdInfo)
    }

    /**
     * Destroys the banner, then removes every listener this activity registered, so AdManager
     * keeps no reference to it.
     */
    override fun onDestroy() {
        AdRenderer.destroy(bannerAdWrapper)
        super.onDestroy()
        AdManager.getInstance().removeListener(bannerAdListener)
        AdManager.getInstance().removeListener(randomAdListener)
        AdManager.getInstance().removeListener(exitAdListener)
        AdManager.getInstance().removeListener(rewardAdListener)
        if (currentInstance === this) currentInstance = null
    }

    /**
     * Builds one CanvasImage per component whose lid matches a layer id in the editor data.
     * Components are skipped when there is no editor data or no matching layer, so null editor
     * data gives an empty canvas. Loads run one after another, and the canvas receives the list
     * only after the loop ends.
     */
    private fun renderCanvas() {
        Log.d("AvatarEditor", "renderCanvas")
        lifecycleScope.launch {
            val images = mutableListOf<CanvasImage>()
            val components = viewModel.componentsLiveData.value.orEmpty()
            for (component in components) {
                val data = viewModel.editorDataLiveData.value ?: continue
                val layer = data.layers?.firstOrNull { it.id == component.lid } ?: continue
                // 获取色调信息
                val tone = layer.toning?.let { viewModel.tonesLiveData.value?.get(it) }

                // Position comes from the component crop and draw order from the layer z.
                val canvasImage = CanvasImage(component.crop.x, component.crop.y, layer.z)

                // Blocking Glide submit().get() on IO, skipping the memory cache; any exception
                // yields null and triggers the async load below.
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(this@AvatarEditorActivity)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .load(component.imageUrl)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        null
                    }
                }


                // If the blocking load failed, the CanvasImage is still added without a bitmap,
                // and a second Glide load fills it in later and redraws the view.
                if (bitmap != null) {
                    val finalBitmap = if (tone != null) {
                        ToningBitmapper.applyToning(bitmap, tone)
                    } else {
                        bitmap
                    }
                    canvasImage.bitmap = finalBitmap
                } else {
                    // 异步加载（如果缓存没有）
                    Glide.with(this@AvatarEditorActivity)
                        .asBitmap()
                        .load(component.imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            // Tints with the same tone captured for this component before
                            // assigning the bitmap.
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val processedBitmap = if (tone != null) {
                                    ToningBitmapper.applyToning(resource, tone)
                                } else {
                                    resource
                                }
                                canvasImage.bitmap = processedBitmap
                                binding.canvasView.invalidate()
                            }

                            // Does nothing, so a bitmap already assigned stays on the canvas.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
                images.add(canvasImage)
            }
            binding.canvasView.setImages(images)
            binding.canvasView.invalidate()
        }
    }

    /**
     * Drives the done-ad flow. A freshly loaded ad is shown at once, a click preloads the next
     * done ad, and extra event code 6 triggers publishing.
     */
    private val rewardAdListener = object : AdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            runOnUiThread {
                AdRenderer.show(this@AvatarEditorActivity, adWrapper, adInfo.pid)
            }
        }

        override fun onAdClicked(adWrapper: AdWrapper) {
            AdManager.getInstance().preload(doneAdInfo)
        }

        override fun onAdExtraEvent(adWrapper: AdWrapper, code: Int, map: Map<String, Any>?) {
            if (code == 6) {
                // repeatOnLifecycle runs the block each time the activity reaches STARTED and
                // waits while it is stopped. The published flag makes publishing happen once even
                // if the block runs again.
                lifecycleScope.launch(Dispatchers.Main) {
                    var published = false
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        if (published) return@repeatOnLifecycle
                        val bitmap = captureCanvasBitmap()
                        AvatarPublishActivity.start(
                            this@AvatarEditorActivity,
                            convertBitmapToUri(bitmap),
                            viewModel.getFirstComponentId(),
                            editorTitle
                        )
                        published = true
                    }
                }
            }
        }
    }

    /**
     * Removes the listener first so it is never registered twice. A cached ad is shown with the
     * listener attached; otherwise a load is started, and the listener shows the ad once it
     * arrives.
     */
    private fun showDoneAd() {
        AdManager.getInstance().removeListener(rewardAdListener)

        val adFakeWrapper = AdManager.getInstance().getAd(doneAdInfo, true)
        if (adFakeWrapper != null) {
            AdManager.getInstance().addListener(doneAdInfo, rewardAdListener)
            AdRenderer.show(this@AvatarEditorActivity, adFakeWrapper, adFakeWrapper.adId)
        } else {
            AdManager.getInstance().load(doneAdInfo, rewardAdListener)
        }
    }

    /**
     * Logs the component count, which is 0 when the list is null. Under variant A, Done goes
     * through the ad flow; otherwise it opens DonePanelFragment unless it is already added.
     */
    private fun onDoneClick() {
        logPageEvent(
            editorTitle,
            mapOf("component_count" to "${viewModel.componentsLiveData.value?.size ?: 0}"),
            "Editor_Done_Click"
        )
        if (ABTestFlag.EMOJI_MAKER_DONE_AD_OPEN.isVariantA) {
            showDoneClickAd()
            return
        }
        if (!isFragmentAdded("DonePanelFragment")) {
            commitFragment(DonePanelFragment(), "DonePanelFragment")
        }
    }

    /**
     * Tries in order: a ready primary done ad, then a ready fallback ad, then a toast. Each
     * missing ad gets a preload for the next try.
     */
    private fun showDoneClickAd() {
        val doneWrapper = AdManager.getInstance().getAd(doneAdInfo, true)
        if (doneWrapper != null) {
            showDoneAd()
            return
        }

        AdManager.getInstance().preload(doneAdInfo)
        val doneFallbackWrapper = AdManager.getInstance().getAd(doneFallbackAdInfo, true)
        if (doneFallbackWrapper != null) {
            lifecycleScope.launch {
                // The publish intent is built and stored through ContentOpener, and PreviewGate is
                // marked opened, before the fallback ad is rendered without containers.
                val uri = convertBitmapToUri(captureCanvasBitmap())
                ContentOpener.saveLastIntent(
                    AvatarPublishActivity.createIntent(
                        this@AvatarEditorActivity,
                        uri,
                        viewModel.getFirstComponentId(),
                        editorTitle
                    )
                )
                PreviewGate.setOpened(true)
                AdRenderer.render(
                    this@AvatarEditorActivity,
                    null,
                    null,
                    doneFallbackWrapper,
                    doneFallbackWrapper.adId
                )
            }
            return
        }

        AdManager.getInstance().preload(doneFallbackAdInfo)
        ToastUtils.showShortToastRes(AppContext.get(), R.string.avatar_editor_ad_show_failed)
    }

    private fun loadBannerAd() {
        AdManager.getInstance().load(nedbAdInfo, bannerAdListener)
    }

    /**
     * After an exit ad is shown, the activity finishes only when the ad reports extra event code
     * 9.
     */
    private val exitAdListener = object : AdListener() {
        override fun onAdExtraEvent(adWrapper: AdWrapper, code: Int, map: Map<String, Any>?) {
            runOnUiThread {
                if (code == 9) {
                    finish()
                }
            }
        }
    }

    /**
     * Preloads the exit ad while the dialog is open. The quit callback decides between finishing
     * directly and showing an ad first.
     */
    private fun showExitDialog() {
        AdManager.getInstance().preload(exitAdInfo)
        val dialog = EditorQuitDialogFragment()
        dialog.setQuitCallback {
            exitCounter++
            var start = 0
            // Any parse failure leaves interval 0, and start stays 0 unless it was read before the
            // failure; either way no ad is shown.
            var interval:Int
            try {
                val exitConfig = JSONObject(ConfigLoader.getInstance().getAvatarAdCommon()).getJSONObject("editor_exit")
                start = exitConfig.getInt("start")
                interval = exitConfig.getInt("interval")
            }catch (e:Exception){
                interval = 0
            }
            // An ad shows on quit number start and then every interval quits after it. For
            // example, start 2 and interval 3 give ads on quits 2, 5 and 8.
            var shouldShowAd = false
            if (start > 0){
                if ( interval > 0 && exitCounter >= start && ( (exitCounter - start) % interval) == 0){
                    shouldShowAd = true
                }
            }
            Logger.d("AvatarEditor","exitCounter: $exitCounter, start: $start, interval: $interval, shouldShowAd: $shouldShowAd")
            if (shouldShowAd) {
                AdManager.getInstance().removeListener(exitAdListener)
                val fakeWrapper = AdManager.getInstance().getAd(exitAdInfo, true)
                if (fakeWrapper != null) {
                    AdManager.getInstance().addListener(exitAdInfo, exitAdListener)
                    AdRenderer.show(this,fakeWrapper,fakeWrapper.adId)
                } else {
                    // Undoes the count so that the next quit is still the ad quit.
                    exitCounter--
                    finish()
                }
            }else{
                finish()
            }
        }
        dialog.show(supportFragmentManager, "EditorQuitDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )
        currentInstance = this
        binding = AvatarEditorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Layer randomizing is on only in emoji maker mode.
        viewModel.setRandomizeLayers(isEmojiMakerMode)

        logPageEvent(editorTitle, mapOf("portal" to portal), "Editor_Open")

        // Both the system back action and the back button lead to the exit dialog.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })

        // Registered recursively, so nested fragments count too. While DonePanelFragment is
        // attached, the overlay is hidden and back and done are made invisible while keeping their
        // layout space.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f is DonePanelFragment) {
                    binding.overlay.visibility = View.GONE
                    binding.backButton.visibility = View.INVISIBLE
                    binding.doneButton.visibility = View.INVISIBLE
                }
            }

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (f is DonePanelFragment) {
                    binding.overlay.visibility = View.VISIBLE
                    binding.backButton.visibility = View.VISIBLE
                    binding.doneButton.visibility = View.VISIBLE
                }
            }
        }, true)

        // 初始化UI状态
        binding.titleView.text = getString(titleResId)

        binding.backButton.setOnClickListener {
            onBackClick(it)
        }

        binding.doneBadgeView.visibility =
            if (ABTestFlag.EMOJI_MAKER_DONE_AD_BADGE_VISIBLE.isVariantA) View.VISIBLE else View.GONE
        binding.doneButton.setOnClickListener {
            onDoneButtonClick(it)
        }

        // The editor_random config sets the random-ad schedule. A parse failure leaves 0 values,
        // which hides the counter and disables random ads.
        var adRandomStart = 0
        var adRandomInterval = 0
        try {
            val configJson = JSONObject(ConfigLoader.getInstance().getAvatarAdCommon())
            configJson.getJSONObject("editor_random").run {
                adRandomStart = getInt("start")
                adRandomInterval = getInt("interval")
            }
        } catch (e: Exception) {

        }
        // Shows how many taps remain before the ad tap, and "AD" when the next tap is the ad tap.
        // For start 3 and interval 4 it shows 2, 1, "AD"; tap 3 shows the ad, then the count wraps
        // to 3 and the next ad comes on tap 7.
        var randomCounterForDisplay = adRandomStart - 1
        binding.randomCounter.visibility = if (adRandomStart > 0) View.VISIBLE else View.GONE
        binding.randomCounter.text = if (randomCounterForDisplay == 0) {
            "AD"
        } else {
            randomCounterForDisplay.toString()
        }
        binding.randomButton.setOnClickListener {
            logPageActions(editorTitle, "Editor_Random_Click")
            // Both counters move on every tap before the schedule is checked.
            randomClickCount++
            randomCounterForDisplay--
            AdManager.getInstance().preload(randomAdInfo)
            // True when start is at least 1, the tap count has reached start, and the distance
            // from start is a multiple of interval.
            val shouldShowAd = adRandomStart in 1..randomClickCount && adRandomInterval > 0 &&
                (randomClickCount - adRandomStart) % adRandomInterval == 0
            Logger.d(
                "AvatarEditor",
                "randomCounter: $randomClickCount, start: $adRandomStart, interval: $adRandomInterval, shouldShowAd: $shouldShowAd"
            )
            if (shouldShowAd) {
                // Removed before it is re-added, so the listener is attached at most once.
                AdManager.getInstance().removeListener(randomAdListener)
                val fakeWrapper = AdManager.getInstance().getAd(randomAdInfo, true)
                if (fakeWrapper != null) {
                    AdManager.getInstance().addListener(randomAdInfo, randomAdListener)
                    AdRenderer.show(this@AvatarEditorActivity, fakeWrapper, fakeWrapper.adId)
                } else {
                    // With no ad ready, both counters are rolled back so the next tap is again the
                    // ad tap, and the canvas is randomized now.
                    randomClickCount--
                    randomCounterForDisplay++
                    refreshRandomCanvas()
                }
            } else {
                refreshRandomCanvas()
            }
            // After the ad tap the display drops to -1 and restarts the countdown at interval - 1.
            if (randomCounterForDisplay < 0) {
                randomCounterForDisplay = adRandomInterval - 1
            }
            binding.randomCounter.text = if (randomCounterForDisplay == 0) {
                "AD"
            } else {
                randomCounterForDisplay.toString()
            }
        }

        // The palette appears only in avatar mode and reset only in emoji mode.
        binding.paletteButton.visibility = if (isAvatarMode) View.VISIBLE else View.GONE
        binding.paletteButton.setOnClickListener {
            onPaletteClick(it)
        }

        binding.resetButton.visibility = if (isEmojiMode) View.VISIBLE else View.GONE
        binding.resetButton.setOnClickListener {
            // Reset only re-initializes the drawer state in the view model.
            onLayerClick(it)
        }

        // 显示引导
        showShowcaseIfNeeded()

        // Every update rebuilds the whole canvas, reloading all component images.
        viewModel.updated.observe(this) {
            renderCanvas()
        }
        viewModel.loading.observe(this) { isLoading ->
            binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.overlay.visibility = if (isLoading) View.GONE else View.VISIBLE
            binding.doneButton.visibility = if (isLoading) View.GONE else View.VISIBLE
            // Each time loading ends, the layer tabs are added without an animation if not already
            // present, and the canvas is reset.
            if (!isLoading) {
                if (supportFragmentManager.findFragmentByTag("LayerFragment") == null) {
                    commitFragment(LayerTabsFragment.newInstance(isEmojiMakerMode), "LayerFragment", false)
                }
                viewModel.initDrawerState()
            }
        }
        // The template is loaded after the observers are registered, so the first loading and
        // updated events are handled here.
        viewModel.loadTemplate(templateId)

        loadBannerAd()
        preloadAds()

    }

    /**
     * While the showcase is visible, the first touch anywhere only hides it and is consumed before
     * reaching any view.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (binding.showcase.isVisible) {
            binding.showcase.isVisible = false
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onDoneButtonClick(view: View) {
        onDoneClick()
    }

    /**
     * Toggles the fragment tagged PaletteFragment and switches the button background and icon to
     * match.
     */
    private fun onPaletteClick(view: View) {
        val isShow = isFragmentAdded("PaletteFragment")
        if (isShow) {
            removeFragment("PaletteFragment")
            binding.paletteButton.setBackgroundResource(R.drawable.bg_editor_button)
            binding.paletteButtonIcon.setImageResource(R.drawable.ic_palette)
        } else {
            commitFragment(PaletteFragment(), "PaletteFragment")
            binding.paletteButton.setBackgroundResource(R.drawable.bg_editor_button_white)
            binding.paletteButtonIcon.setImageResource(R.drawable.ic_panel_close)
        }
    }

    private fun onLayerClick(view: View) {
        viewModel.initDrawerState()
    }

    /**
     * Shows the guide once, tracked by a pref flag. It is skipped in emoji maker mode when the
     * banner placement has a collapsible banner, and then the flag stays unset.
     */
    private fun showShowcaseIfNeeded() {
        val key = "avatar_editor_showcase_showed"
        if (!Prefs.getInstance().getBoolean(key,false)) {
            if (isEmojiMakerMode && nedbAdInfo.hasCollapsibleBanner()) {
                return
            }
            binding.showcaseImageView.setImageResource(
                when {
                    isEmojiMakerMode -> R.drawable.emoji_editor_showcase
                    else -> R.drawable.editor_showcase
                }
            )
            binding.showcase.visibility = View.VISIBLE
            Prefs.getInstance().put(key, true)
        }
    }

    /**
     * The full-screen animation plays only in emoji maker mode under variant A.
     */
    private fun startIdleAnimations() {
        binding.randomView.playAnimation()
        if (isEmojiMakerMode && ABTestFlag.EMOJI_MAKER_RANDOM_ANIMATION_ENABLED.isVariantA) {
            binding.randomFullAnimationView.playAnimation()
        }
    }

    /**
     * Always adds into panel_container and never replaces. The flag only decides whether slide
     * animations are applied, since the transaction is never put on the back stack.
     */
    private fun commitFragment(fragment: Fragment, tag: String, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()

        if (addToBackStack) {
            transaction.setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_in_down
            )
        }

        transaction.add(
            R.id.panel_container,
            fragment,
            tag
        )

        transaction.commit()
    }

    /**
     * Does nothing when no fragment has the tag.
     */
    fun removeFragment(tag: String, animated: Boolean = true) {
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return

        val transaction = supportFragmentManager.beginTransaction()
        if (animated) {
            transaction.setCustomAnimations(
                R.anim.slide_out_down,
                R.anim.slide_out_up
            )
        }
        transaction.remove(fragment)
        transaction.commit()
    }

    /**
     * drawToBitmap needs the canvas view to be laid out. The result is scaled to exactly 512x512
     * with filtering, whatever the view's aspect ratio.
     */
    fun captureCanvasBitmap(): Bitmap {
        val bitmap = binding.canvasView.drawToBitmap()
        return Bitmap.createScaledBitmap(bitmap, 512, 512, true)
    }

    /**
     * False both when no fragment has the tag and when it exists but is not added.
     */
    private fun isFragmentAdded(tag: String): Boolean {
        return supportFragmentManager.findFragmentByTag(tag)?.isAdded == true
    }
}
