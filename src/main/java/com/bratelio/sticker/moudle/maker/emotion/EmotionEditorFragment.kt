/*
 * Drives a four-slot emotion sticker editor. One chosen sticker image appears in four preview
 * slots, and each slot pairs it with a styled caption for sad, happy, angry or love. The sticker
 * comes from the template dialog. When none is chosen, it is a random online sticker or a random
 * bundled asset. Captions come from a remote random-text list or per-emotion config lists, falling
 * back to "Hi". Tapping a loaded, captioned preview flies a copy onto the ring button, marks the
 * slot saved, starts a save coroutine and reloads the ring preview when the flight ends. Caption
 * edits go to the host activity and return as view-model events that restyle the matching slot.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.calrolin.common.utils.RandomUtil
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.OnlineSticker
import app.analytics.EventLogger
import app.sticker.api.RandomTextApiHelper
import core.AppContext
import app.config.ConfigLoader
import app.databinding.EmotionEditorBinding2
import emotion.CurrentEmotionData
import emotion.EmotionRepository
import emotion.EmotionStickerChooseDialog
import emotion.EmotionTemplateDialogFragment
import app.ui.extensions.dpToPx
import app.store.Prefs
import style.StyleListRepository
import app.ui.GlowStyle
import app.ui.GradientFill
import app.ui.SolidFill
import app.util2.StatusBarUtils
import app.util2.ToastUtils
import app.util2.UriUtils
import app.util2.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Callbacks share state: binding exists only between onCreateView and onDestroyView. createItems
 * must fill items before setupListeners and observeViewModel index into it, so the call order in
 * onViewCreated matters.
 */
class EmotionEditorFragment : Fragment() {

    /**
     * Async callbacks read this with binding?. so they do nothing once the view is gone, while
     * requireBinding throws in that case.
     */
    internal var binding: EmotionEditorBinding2? = null

    /**
     * Scoped to the host activity, so it is shared with anything else using that activity's
     * view-model store.
     */
    internal val viewModel by activityViewModels<EmotionViewModel>()

    /**
     * Holds the remote random-text list. It is locked on itself because an IO coroutine writes it
     * while other threads read it.
     */
    private val memeTexts = mutableListOf<String>()

    /**
     * Read from the "portal" argument with "Unknown" as default; this class only stores it.
     */
    private var portal: String = "Unknown"

    /**
     * Null until a template is picked or a random sticker is loaded. The edit, save and meme taps
     * do nothing while it is null.
     */
    internal var selectedSticker: CurrentEmotionData? = null

    /**
     * The sticker picker's completion callback sets this; the next onResume clears it and reloads
     * once.
     */
    private var pendingRefresh = false

    private val backgroundColor = "#F2F3F4".toColorInt()

    /**
     * True when the last ring load found no paths; while true, showStickerPicker only shows a
     * toast.
     */
    private var noRingPreview = false

    /**
     * Per-emotion caption lists from ConfigLoader, keyed by the emotion string; empty lists are
     * never stored by loadMemeTexts.
     */
    private val pickEmotionCache = mutableMapOf<String, List<String>>()

    private var process: ToolsMakerProcess? = null

    companion object

    /**
     * The four slots in layout order; a slot's position here is the index used with the view
     * model's preview-loaded flags and text events.
     */
    private var items: ArrayList<Item> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        portal = arguments?.getString("portal") ?: "Unknown"
        process = arguments?.getParcelable("process")

        // Starts style loading early; applyTextStyle later reads textStyle with !!, which throws
        // if it is still null.
        StyleListRepository.instance.preload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EmotionEditorBinding2.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding turns later animator and coroutine callbacks that use binding?.
        // into no-ops.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the ring image and the noRingPreview flag follow whatever ring
        // paths exist now.
        loadRingPreview()
        if (pendingRefresh) {
            pendingRefresh = false
            reloadEmotions(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the slot list first; the listener, observer and preview-sizing steps below all
        // read it.
        createItems()
        setupListeners()
        setupPreviewPosition()
        observeViewModel()
        prefetchOnlineList()

        // Opens on the template dialog; dismissing it without a pick falls back to a random
        // sticker.
        showTemplateDialog()
    }

    /**
     * Returns a copy of memeTexts if it already has entries. Otherwise it launches a background
     * fetch that only fills memeTexts for later calls. It then returns the config list for
     * defValue, caching it on first use. Example: the first call for "sad" returns the config list
     * for sad; once the fetch stores texts, calls for any emotion return the remote list. Any
     * throw, including require on an empty list, gives ["Hi"].
     */
    private suspend fun loadMemeTexts(defValue: String): List<String> {
        synchronized(memeTexts) {
            if (memeTexts.isNotEmpty()) return memeTexts.toList()
        }
        return try {
            // This launch is not awaited; the method continues straight to the config lookup.
            lifecycleScope.launch(Dispatchers.IO) {
                RandomTextApiHelper.fetchAllRandomText()?.also {
                    synchronized(memeTexts) {
                        if (it.isNotEmpty()) {
                            memeTexts.clear()
                            memeTexts.addAll(it)
                            memeTexts.toList()
                        }
                    }
                }

            }
            synchronized(pickEmotionCache) {
            if (!pickEmotionCache.containsKey(defValue)) {
                val tags = ConfigLoader.getInstance().getPickEmotionList(defValue)
                // An empty config list throws here and is never cached, so the catch below returns
                // ["Hi"] and the next call asks ConfigLoader again.
                require(tags.isNotEmpty())
                pickEmotionCache[defValue] = tags
                tags.toList()
            } else {
                val texts = pickEmotionCache[defValue]!!
                require(texts.isNotEmpty())
                texts
            }
            }
        } catch (e: Throwable) {
            listOf("Hi")
        }
    }

    /**
     * The slot's loaded flag and tag are cleared before loading, so a new sticker counts as
     * unsaveable until Fresco delivers its final image.
     */
    private fun loadPreviewImage(view: SimpleDraweeView, index: Int, uri: Uri) {
        viewModel.setPreviewLoaded(index, false)
        view.tag = null
        val draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // The tag marks the preview as loaded, which allows saving it
                        view.tag = uri
                        this@EmotionEditorFragment.viewModel.setPreviewLoaded(index, true)
                    }
                }).build()
        view.controller = draweeController
    }

    /**
     * A pick replaces the sticker, clears saved marks, reloads all previews and rerolls every
     * caption. On dismiss, a random sticker loads only if none was ever chosen; blank captions are
     * then filled.
     */
    private fun showTemplateDialog() {
        val dialog = EmotionTemplateDialogFragment()
        dialog.onStickerSelected = { uri, name ->
            selectedSticker = CurrentEmotionData(uri.toUri(), name)
            resetItemViews()
            refreshPreviewImages()
            randomizeAllTexts()
        }
        dialog.setOnDismissListener {
            if (selectedSticker == null) {
                reloadEmotions(false)
            }
            fillEmptyTexts()
        }
        dialog.show(childFragmentManager, "emotion_dialog")
        EventLogger.logEvent(requireContext(), "EmotionEditor", "Template", "Dlg", "Show")
    }

    /**
     * Runs synchronously: for each blank caption, loads the emotion's config list if it is missing
     * or empty, then picks a random entry; a null or empty list gives "Hi".
     */
    private fun fillEmptyTexts() {
        items.forEach { item ->
            if (item.text.text.isNullOrBlank()) {
                item.text.text = synchronized(pickEmotionCache) {
                if (pickEmotionCache[item.emotion].isNullOrEmpty()) {
                    pickEmotionCache[item.emotion] = ConfigLoader.getInstance().getPickEmotionList(item.emotion)
                }
                pickEmotionCache[item.emotion]?.randomOrNull()
                } ?: "Hi"
            }
        }
    }

    /**
     * Prefers a random online sticker with a non-blank medium thumbnail. Otherwise it uses a
     * random bundled asset, named by the text before the first dot, e.g. "cat.webp" gives "cat".
     */
    private suspend fun pickRandomAssetUri() {
        val sticker = viewModel.onlineSource.stickers.randomOrNull()
        val thumb = sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
        if (sticker != null && !thumb.isNullOrBlank()) {
            selectedSticker = CurrentEmotionData(thumb.toUri(), sticker.id)
            return
        }
        val assetPaths = viewModel.loadEmotionStickers()
        val assetPath = assetPaths[RandomUtil.nextInt(0, assetPaths.size)]
        val assetUri = "asset:///emotion/$assetPath".toUri()
        val name = assetPath.split(".").firstOrNull()
        selectedSticker = CurrentEmotionData(assetUri, name)
    }

    private fun showStickerPicker() {
        // noRingPreview is set by loadRingPreview when no ring paths exist, and cleared when some
        // do. The picker stays blocked until a slot is saved.
        if (noRingPreview) {
            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.tap_text_sticker)
            return
        }
        // The picker receives the maker process from the arguments. Its completion flags a refresh
        // for the next resume and finishes the activity unless its context is invalid.
        val editor = EmotionStickerChooseDialog()
        editor.makerProcess = process
        editor.completeCallback = {
            pendingRefresh = true
            closeEditorIfAllowed()
        }
        editor.show(childFragmentManager, "emotion_sticker")

    }

    /**
     * Gives every caption the same base font, size, stroke and fill, then wires each slot's three
     * tap targets and the screen buttons.
     */
    private fun setupListeners() {
        items.forEach { item ->
            val editText = item.text
            editText.setFontSize(28f)
            editText.setFontResId(R.font.anton)
            editText.setStrokeWidth(10)
            editText.setStyle(
                SolidFill.WHITE_FILL, GlowStyle.BLACK_GLOW, GradientFill.DEFAULT, null
            )
            item.edit.setOnClickListener {
                // Edits need an enabled caption, a sticker and a non-rapid tap, and work only
                // inside EmotionEditorActivity. The slot's current text and colors go to the view
                // model before the transition starts.
                if (editText.isEnabled && selectedSticker != null && !ViewUtils.isFastClick(it)) {
                    val activity = activity
                    if (activity is EmotionEditorActivity) {
                        val index = items.indexOf(item)
                        viewModel.updateTextStyle(
                            index,
                            editText.text.toString(),
                            editText.textColor,
                            editText.textStrokeColor,
                            editText.textBgColor
                        )
                        activity.startEditTransition(
                            editText,
                            editText.text.toString(),
                            selectedSticker!!.uri.toString(),
                            items.indexOf(item),
                            item.preview
                        )
                    }
                }
            }
            // Saving needs a sticker, a finished image load (non-null tag) and a non-blank
            // caption. Clearing noRingPreview here unblocks the picker before the ring reload
            // finishes.
            item.preview.setOnClickListener {
                if (selectedSticker == null || ViewUtils.isFastClick(it)) return@setOnClickListener
                if (item.preview.tag == null) return@setOnClickListener
                if (item.text.text.isNullOrBlank()) return@setOnClickListener
                noRingPreview = false

                EventLogger.logEvent(requireContext(), "EmotionEditor", "Sticker", "Save")

                animateItemToEditor(item.preview, item.text, item.maskView)

                bounceImageView(item.memeBtn)

                recordSavedText(item.text, item.emotion)
            }
            // Rerolls only this slot's caption and clears its saved mark, so the slot can be saved
            // again.
            item.memeContainer.setOnClickListener {
                if (selectedSticker == null) return@setOnClickListener
                EventLogger.logEvent(requireContext(), "EmotionEditor", "Meme", "Click")
                bounceImageView(item.memeBtn)

                resetItemState(item)
                randomizeSingleText(item.text, item.emotion)
            }
        }
        // Safe to force-unwrap here because setupListeners runs from onViewCreated.
        val ui = binding!!
        ui.closeButton.setOnClickListener {
            if (!ViewUtils.isFastClick(it)) {
                requireActivity().finish()
            }
        }

        // The refresh button is not debounced: each tap restarts the spin and loads a new random
        // sticker and captions.
        ui.refreshStateButton.setOnClickListener {
            EventLogger.logEvent(requireContext(), "EmotionEditor", "Random", "Click")
            reloadEmotions(true)
        }

        ui.photoButton.setOnClickListener {
            if (!ViewUtils.isFastClick(it)) {
                EventLogger.logEvent(requireContext(), "EmotionEditor", "Photo", "Click")
                showTemplateDialog()
            }
        }

        ui.editButton.setOnClickListener {
            if (!ViewUtils.isFastClick(it)) {
                EventLogger.logEvent(requireContext(), "EmotionEditor", "Ring", "Click")
                showStickerPicker()
            }
        }
        // Example: 1080x1920 gives 1.78, so the bottom panel gets a 10dp bottom margin; 1080x2400
        // gives 2.22 and keeps its layout.
        val metrics = resources.displayMetrics
        val ratio = metrics.heightPixels.toFloat() / metrics.widthPixels
        if (ratio < 1.8) {
            // 如果高宽比小于 1.8，调整参数
            val bottomPanelLayoutParams = requireBinding().bottomPanel.layoutParams as FrameLayout.LayoutParams
            bottomPanelLayoutParams.setMargins(0, 0, 0, 10f.dpToPx())
            requireBinding().bottomPanel.layoutParams = bottomPanelLayoutParams
        }

        ui.nextButton.setOnClickListener {
            if (!ViewUtils.isFastClick(it)) {
                EventLogger.logEvent(requireContext(), "EmotionEditor", "NextBtn", "Click")
                showStickerPicker()
            }
        }
    }

    /**
     * Order fixes slot indices 0 to 3; the emotion strings are the keys for config caption lists
     * and the save coroutine.
     */
    private fun createItems() {
        val ui = requireBinding()
        items.add(
            Item(
                ui.preview1,
                ui.text1,
                ui.edit1,
                ui.mask1,
                ui.memeContainer1,
                ui.memeButton1,
                ui.memeShadow1,
                "sad"
            )
        )
        items.add(
            Item(
                ui.preview2,
                ui.text2,
                ui.edit2,
                ui.mask2,
                ui.memeContainer2,
                ui.memeButton2,
                ui.memeShadow2,
                "happy"
            )
        )
        items.add(
            Item(
                ui.preview3,
                ui.text3,
                ui.edit3,
                ui.mask3,
                ui.memeContainer3,
                ui.memeButton3,
                ui.memeShadow3,
                "angry"
            )
        )
        items.add(
            Item(
                ui.preview4,
                ui.text4,
                ui.edit4,
                ui.mask4,
                ui.memeContainer4,
                ui.memeButton4,
                ui.memeShadow4,
                "love"
            )
        )
    }

    /**
     * Style events restyle only the slot whose index matches. If sameColors reports different
     * colors or the text changed, the slot's saved mark is cleared first.
     */
    private fun observeViewModel() {

        viewModel.textStyleEvent.observe(viewLifecycleOwner) { style ->
            items.forEachIndexed { index, item ->
                if (style.index != index) return@forEachIndexed
                if (!item.text.textColor.sameColors(style.textColor) || style.text != item.text.text) {
                    resetItemState(item)
                }
                val editor = item.text
                editor.text = style.text
                editor.setStyle(style.textColor, style.strokeColor, style.bgColor, null)
            }
        }

        // Slot 0 turning visible may trigger the hint bubble; INVISIBLE keeps the caption's layout
        // space.
        viewModel.textVisibleEvent.observe(viewLifecycleOwner) { state ->
            items.forEachIndexed { i, item ->
                if (state.index != i) return@forEachIndexed
                if (state.index == 0 && state.visible) {
                    showBubbleHint()
                }
                item.text.visibility = if (state.visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * 提前加载网络数据
     */
    private fun prefetchOnlineList() {
        // The collected list is discarded and failures are swallowed; pickRandomAssetUri reads
        // onlineSource.stickers instead.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                viewModel.onlineSource.loadStickers().toList()
            }
        }
    }

    /**
     * The sticker is picked before previews load, because refreshPreviewImages does nothing while
     * selectedSticker is null.
     */
    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            pickRandomAssetUri()
            refreshPreviewImages()
            randomizeAllTexts()
        }
    }

    /**
     * An empty list cannot reach random() here, since it is replaced by ["Hi"].
     */
    private suspend fun loadRandomText(emotion: String): String {
        return withContext(Dispatchers.IO) {
            (loadMemeTexts(emotion).takeIf { it.isNotEmpty() } ?: listOf("Hi")).random()
        }
    }

    private fun randomizeAllTexts() {
        items.forEach { item ->
            randomizeSingleText(item.text, item.emotion)
        }
    }

    /**
     * Each slot rerolls in its own coroutine. The text is set back on the lifecycle scope's main
     * dispatcher and then restyled from the repository's current style.
     */
    private fun randomizeSingleText(text: StyleEditText, emotion: String) =
        viewLifecycleOwner.lifecycleScope.launch {
            val random = loadRandomText(emotion)
            text.text = random
            applyTextStyle(text)
        }

    private fun applyTextStyle(text: StyleEditText) {
        val textStyle = StyleListRepository.instance.textStyle!!
        text.setStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        text.setFontResId(textStyle.getFontResId(AppContext.getContext()))
    }

    /**
     * The index comes from each view's position in items, so it matches the slot index used for
     * setPreviewLoaded.
     */
    private fun refreshPreviewImages() {
        items.map { it.preview }.forEach { view ->
            val index = items.indexOfLast { it.preview == view }
            selectedSticker?.uri?.let {
                loadPreviewImage(view, index, it)
            }
        }
    }

    /**
     * Always replaces selectedSticker with a random one, even after a template pick.
     */
    internal fun reloadEmotions(startAnim: Boolean) {
        if (startAnim) {
            startRotateAnimation()
        }
        resetItemViews()
        loadData()
    }

    private fun resetItemViews() {
        items.forEach { resetItemState(it) }
    }

    /**
     * Undoes the saved marking set by animateItemToEditor.
     */
    private fun resetItemState(item: Item) {
        item.preview.isClickable = true
        item.text.isClickable = true
        item.maskView.isVisible = false
    }

    /**
     * Runs SaveStickerCoroutine in the view's lifecycle scope with the caption, this fragment and
     * the slot's emotion.
     */
    private fun recordSavedText(text: StyleEditText, emotion: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            SaveStickerCoroutine(text, this@EmotionEditorFragment, emotion)
        }
    }

    /**
     * Stops repeats within this fragment instance; the stored count limits showings across
     * launches.
     */
    private var bubbleShown = false

    private fun showBubbleHint() {
        val prefs = Prefs.getInstance()
        var showCount = prefs.getInt("emotion_bubble_show_count", 0)
        // The hint bubble is shown at most five times
        if (showCount > 4 || bubbleShown) return
        bubbleShown = true
        // Posted so widths and heights are measured; the count is only saved if the post runs
        // while the binding still exists.
        requireBinding().bubbleContainer.post {
            binding?.apply {
                showCount++
                prefs.putInt("emotion_bubble_show_count", showCount)
                // Centers the bubble over a point 20dp right of preview1's middle. It sits
                // vertically just above the first caption, using an 80dp offset plus the next
                // button height.
                val left = preview1.width / 2f + 20f.dpToPx() - bubbleContainer.width / 2f
                val targetTop =
                    80f.dpToPx().toFloat() + nextButton.height + preview1.height - text1.height - bubbleContainer.height - 2f.dpToPx()
                bubbleContainer.x = left
                bubbleContainer.y = targetTop

                val dateTime = 4600L

                // 19 keyframes give 18 steps of about 256ms: fade in for one step, full opacity,
                // fade out in the last step.
                val alphaAnimator =
                    ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f).apply {
                        duration = dateTime // 总时长
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                bubbleContainer.isVisible = true
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                bubbleContainer.isVisible = false
                            }
                        })
                        addUpdateListener { animation ->
                            val value = animation.animatedValue as Float
                            binding?.bubbleContainer?.alpha = value
                        }
                    }

                // 21 keyframes give 20 steps of 230ms. The bubble bobs three times between 14dp
                // and 20dp below targetTop, then returns to targetTop.
                val translateAnimator = ValueAnimator.ofFloat(
                    0f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0f
                ).apply {	//影响上下的动画幅度
                    duration = dateTime // 总时长
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            // Starts the fade together with the bob so both share the 4600ms
                            // timeline.
                            alphaAnimator.start()
                        }
                    })
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        binding?.bubbleContainer?.y =
                            targetTop + value * 20f.dpToPx()
                    }
                }
                translateAnimator.start()
            }
        }
    }

    /**
     * After layout, sizes the flying container to preview1 and gives its caption the same size and
     * stroke as the slots, with a different font.
     */
    private fun setupPreviewPosition() {
        val ui = requireBinding()
        ui.animContainer.post {
            binding?.apply {
                val text = text
                text.setFontSize(28f)
                text.setFontResId(R.font.roboto_black)
                text.setStrokeWidth(10)
                animContainer.layoutParams = requireBinding().animContainer.layoutParams.apply {
                    width = preview1.width
                    height = preview1.height
                }
            }
        }
    }

    /**
     * Marks the slot saved (unclickable, masked) and copies the sticker and caption into
     * animContainer. The copy flies from the preview to the ring button. Both screen positions are
     * reduced by the status bar height before being used as animContainer's x and y.
     */
    private fun animateItemToEditor(preview: SimpleDraweeView, text: StyleEditText, maskView: View) {
        preview.isClickable = false
        maskView.isVisible = true
        val ui = requireBinding()
        ui.animContainer.isVisible = true
        ui.preview.setImageURI(selectedSticker?.uri, null)

        ui.text.setText(text.text)
        ui.text.setStyle(
            text.textColor,
            text.textStrokeColor,
            text.textBgColor,
            null
        )
        val fromWidth = preview.width
        val toWidth = ui.ringButton.width - 5f.dpToPx()
        val fromLoc = IntArray(2)
        preview.getLocationOnScreen(fromLoc)
        val fromX = fromLoc[0]
        val fromY = fromLoc[1] - StatusBarUtils.getStatusBarHeight(requireContext())
        val toLoc = IntArray(2)
        ui.ringButton.getLocationOnScreen(toLoc)

        val toX = toLoc[0]
        val toY = toLoc[1] - StatusBarUtils.getStatusBarHeight(requireContext())

        // Uses ValueAnimator's default duration. Example: fromWidth 300, toWidth 100, fraction 0.5
        // gives a 200x200 container halfway between the two points.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                binding?.apply {
                    animContainer.layoutParams = animContainer.layoutParams.apply {
                        width =
                            (fromWidth - (fromWidth - toWidth) * fraction).toInt()
                        height = width
                    }
                    animContainer.x = fromX + (toX - fromX) * fraction
                    animContainer.y = fromY + (toY - fromY) * fraction
                }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // The ring reload waits for the flight to land; the container stays laid out but
                // hidden.
                override fun onAnimationEnd(animation: Animator) {
                    binding?.apply {
                        loadRingPreview()
                        animContainer.visibility = View.INVISIBLE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        animator.start()
    }

    /**
     * Reads ring paths on IO. With none, the ring shows transparent and noRingPreview is set.
     * Otherwise the last path is shown, as a file URI for sdcard paths or via StickerUriHelper for
     * others.
     */
    internal fun loadRingPreview() = viewLifecycleOwner.lifecycleScope.launch {
        val ringPath = withContext(Dispatchers.IO) {
            RingPreviewPathsLoader()
        }
        if (ringPath.isEmpty()) {
            noRingPreview = true
            requireBinding().ringPreview.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent))
        } else {
            // A load that ran before the saved sticker was written has set the flag: clear it.
            noRingPreview = false
            val path = ringPath.last()
            val uri = if (UriUtils.isSdcardPath(path)) Uri.fromFile(File(path)) else StickerUriHelper.getStickerUri(path)
            requireBinding().ringPreview.setImageURI(uri.toString())
        }

    }

    /**
     * Keyframes times -6dp lift the view about 8.4dp, drop it near rest, lift it 7.2dp and settle
     * it over one second.
     */
    private fun bounceImageView(imageView: ImageView) {
        imageView.translationY = 0f
        val animator = ValueAnimator.ofFloat(0f, 1.4f, 0.2f, 1.2f, 0f).apply {
            duration = 1000L
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                val offset =
                    -fraction * 6f.dpToPx()
                imageView.translationY = offset
            }
        }
        animator.start()
    }

    /**
     * Finishes the host activity unless ViewUtils reports its context invalid.
     */
    fun closeEditorIfAllowed() {
        if (ViewUtils.isContextInvalid(activity)) return
        activity?.finish()
    }

    /**
     * A running spin stored in the icon's tag is cancelled first. Keyframes 0,1,0,1 over 600ms
     * turn the icon to 360 degrees, back, and to 360 again.
     */
    private fun startRotateAnimation() {
        requireBinding().refreshIcon.apply {
            (tag as? ValueAnimator)?.cancel()
            val animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f).apply {
                addUpdateListener { animation ->
                    val v = animation.animatedValue as Float
                    binding?.apply {
                        refreshIcon.rotation = 360 * v
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        requireBinding().refreshIcon.tag = animation
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding?.refreshIcon?.tag = null
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            animator.duration = 600L
            animator.start()
        }
    }

    /**
     * Throws a NullPointerException outside the view's lifetime; async code uses binding?.
     * instead.
     */
    internal fun requireBinding() = binding!!

    /**
     * One slot's views plus the emotion key that picks its caption lists.
     */
    data class Item(
        val preview: SimpleDraweeView,
        val text: StyleEditText,
        val edit: TextView,
        val maskView: View,
        val memeContainer: FrameLayout,
        val memeBtn: ImageView,
        val memeShadow: ImageView,
        val emotion: String,
    )
}
