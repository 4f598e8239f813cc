/*
 * Drives a bottom-sheet dialog through the stages of a DOWNLOAD or ADD_WA action: preparing,
 * connecting, success, failure, cancel and an "oops" panel. While a stage runs it cycles hint
 * text, and it shows a native ad that slides in above the sheet. Callers build it with create, set
 * callbacks and data through the setters, and show it. They then call prepare, connect, success,
 * fail, showCancelState or showOops as their work moves on. Each of these records dlgCurState,
 * swaps which panel is visible and stores a stage code in closeBtn.tag, which the close handler
 * and applySuccessArea read back. Ad delivery is tied to onStart/onStop through AdManager listener
 * registration.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.databinding.SimulateDownloadDialogBinding
import app.sticker.StickerFiles
import app.store.Prefs
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.lifeSafeLaunch
import app.ui.extensions.logPageEvent
import app.ui.extensions.setGone
import app.util2.LocaleUtils
import app.util2.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import ads.AdInfo
import ads.AdType
import ads.AdWrapper
import dialog.ReportDialog
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import logging.Logger
import core.AppContext
import app.ads.GooglePlayHelper
import adlistener.AdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class SimulateDownloadDialog : BottomSheetDialogFragment() {

    private var outputFile: File? = null
    private var onCloseListener: (() -> Unit)? = null
    private var onRetryListener: (() -> Unit)? = null
    private var onCancelActiveListener: (() -> Unit)? = null
    private var onSecondaryListener2: ((String) -> Unit)? = null
    private var onActiveListener: (() -> Unit)? = null
    private var onMakeMoreListener: (() -> Unit)? = null
    /**
     * Mirrors the last value passed to setCancelable through setCancelableState; here it is only
     * written and logged.
     */
    private var addSuccessDialogCouldCancel: Boolean = false
    private var adPlacementId: String = ""
    /**
     * True from connect() until the next prepare() or success(). Both hint loops test it, so
     * flipping it stops the loop that does not match the current stage at its next check.
     */
    private var isConnecting = false
    /**
     * Found in bindViews by looking up the bottom-sheet container in the dialog window; it stays
     * null if that view is not a FrameLayout.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    private var binding: SimulateDownloadDialogBinding? = null
    /**
     * Last value given to success or setActiveButton.
     */
    private var addBtnState: Boolean = false
    private var currentAd: AdWrapper? = null
    private var adTag: String? = null
    private var itemType: ItemType? = null
    /**
     * Read only once, in bindViews, so setActiveButtonVisible has an effect only if it is called
     * before the view is created.
     */
    private var activeButton: Boolean = true
    /**
     * Set in onStop on API 28+ after window animations are switched off, so that the next resume
     * puts the style back.
     */
    private var restoreAnim = false
    private var resumed = false
    private var item: Any? = null
    private var fileName: String? = null
    private var subtitle: String? = null
    private var footerText = ""
    /**
     * A plain field, so it outlives a view recreation on the same instance, but onViewCreated
     * keeps only OOPS and resets any other stage to PREPARE.
     */
    private var dlgCurState = DialogState.PREPARE
    /**
     * Also the fallback when the arguments hold no known action value.
     */
    private var action = DownloadAction.ADD_WA
    /**
     * Carries only the delayed restoreWindowAnimations post, which onDestroyView clears.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Evaluated once, on the first showAd, and then chooses the ad layout for the rest of this
     * dialog's life.
     */
    private val useContentLayout: Boolean by lazy { LocaleUtils.isJapanLocale() }
    /**
     * Registered on behavior in bindViews and removed in onDestroyView, so the sheet can be
     * dragged but never rests collapsed.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // 禁止收起：一旦要进入 STATE_COLLAPSED，强制回到 STATE_EXPANDED
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 可以留空
        }
    }

    /**
     * Reads type and action from the arguments that create() wrote, then picks the ad placement
     * key from the type. For example, create(EDITOR, DOWNLOAD) writes 4 and 0, which gives EDITOR,
     * DOWNLOAD and "edd1". With no arguments, itemType stays null and the key falls to "sdd1". A
     * missing type key reads as 0, which maps to PACK and gives "pdd1".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            itemType = ItemType.fromValue(it.getInt(KEY_TYPE))
            action = DownloadAction.fromValue(it.getInt(KEY_ACTION))
        }
        adPlacementId = when (itemType) {
            ItemType.PREVIEW -> "spd1"

            ItemType.STICKER -> "sdd1"
            ItemType.EDITOR -> "edd1"
            ItemType.PACK, ItemType.STYLE -> "pdd1"
            ItemType.FINDER -> "fdd1"
            else -> "sdd1"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept in a field because every stage method and ad method reaches views
        // through it.
        return SimulateDownloadDialogBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending restoreWindowAnimations post so it cannot touch a window whose view is
        // gone.
        mainHandler.removeCallbacksAndMessages(null)
        behavior?.removeBottomSheetCallback(sheetCallback)
        // Stops a reveal animator that onAnimationStart parked in adRoot.tag; if it kept running,
        // its update listener would keep moving the bottom sheet.
        try {
            (binding?.adRoot?.tag as? Animator)?.cancel()
        } catch (t: Throwable) {
            //do nothing
        }
        // After this, stage methods still update dlgCurState, but their binding?.run blocks skip
        // all view work.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so ad callbacks arrive only while the fragment is
        // started.
        AdManager.getInstance()
            .addListener(AdConfig.get(adPlacementId), adListener)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The 500 ms delay lets the sheet reappear with animations still off before the style is
        // put back.
        mainHandler.postDelayed({
            restoreWindowAnimations()
        }, 500L)
        // 确保 dialog 显示在max height
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        // Releases the rendered ad whenever the dialog leaves the foreground; a later onAdLoaded
        // sets currentAd again.
        AdRenderer.release(currentAd)
        currentAd = null
        resumed = false
        // On API 28+ the window animation is set to -1 while stopped, so returning to the screen
        // does not replay the sheet's entry animation. restoreAnim marks that it must be put back
        // on resume.
        if (Build.VERSION.SDK_INT >= 28) {
            restoreAnim = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()

        // Lets an OOPS stage survive view recreation; every other stage restarts at prepare().
        if (dlgCurState == DialogState.OOPS) {
            showOops()
        } else {
            prepare()
        }
    }

    private fun restoreWindowAnimations() {
        // Needs both flags: restoreAnim shows animations were turned off, and resumed guards
        // against a post that fires after onStop.
        if (restoreAnim && resumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            restoreAnim = false
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * The forced null cast throws before super.show is entered, and the catch swallows it. The
     * fragment is actually added by the transaction below, committed with state loss allowed, so
     * it can be shown even after the host has saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show((null as FragmentManager?)!!, tag)
        } catch (ignore: Exception) {

        }
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun bindViews() {

        // Retry only notifies the caller; the dialog stays open, and the caller decides which
        // stage to show next.
        binding!!.retryBtn.setOnClickListener {
            onRetryListener?.invoke()
        }

        binding!!.activeBtn.visibility =
            if (activeButton) View.VISIBLE else View.GONE

        binding!!.activeBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            onActiveListener?.invoke()
            dismissAllowingStateLoss()
        }

        binding!!.activeMakeMore.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            onMakeMoreListener?.invoke()
            dismissAllowingStateLoss()
        }

        binding!!.closeBtn.setOnClickListener {
            // Stage codes in closeBtn.tag are 0 prepare, 1 connect, 2 success, 3 fail, 4 cancel
            // and 5 oops, and -1 is logged when no code is set yet.
            val stateId = binding!!.closeBtn.tag as? Int
            logPageEvent("AddDialog", hashMapOf("status" to (stateId ?: -1).toString()), "Close")
            // Only the prepare and connect stages can ask for confirmation; every other stage
            // closes at once.
            if (binding!!.closeBtn.tag == 0 || binding!!.closeBtn.tag == 1) {
                //准备和导入中关闭按钮需要提示用户
                activity?.let { ac ->
                    val showCount = Prefs.get().getInt("downloading_warning_tip_show_count")
                    // The warning is shown at most three times across app runs: counts 0, 1 and 2
                    // show it, and from the fourth tap on, close skips straight to closing.
                    if (showCount >= 3) {
                        onCloseListener?.invoke()
                        dismissAllowingStateLoss()
                        return@setOnClickListener
                    }
                    // The count goes up before the dialog is shown, so a warning that is dismissed
                    // without confirming still uses one of the three showings.
                    Prefs.get().increment("downloading_warning_tip_show_count")
                    val alertDialog = ReportDialog(ac)
                    alertDialog.setTitle(ac.getString(R.string.warning_tip))
                    alertDialog.setMessage(ac.getString(R.string.download_sheet_close_tip))
                    alertDialog.setButtons()
                    // Only confirming closes the sheet; dismissing the warning any other way
                    // leaves the download dialog open.
                    alertDialog.setConfirmListener {
                        alertDialog.dismiss()
                        onCloseListener?.invoke()
                        dismissAllowingStateLoss()
                    }
                    alertDialog.show()
                    return@setOnClickListener
                }
            }
            onCloseListener?.invoke()
            dismissAllowingStateLoss()
        }

        binding!!.cancelActiveBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            onCancelActiveListener?.invoke()
        }

        // Sets the starting title for the action; prepare() and connect() overwrite it with
        // stage-specific text.
        binding!!.prepareTitle.setText(
            if (action == DownloadAction.DOWNLOAD) {
                R.string.downloading
            } else {
                R.string.simulate_dialog_connect_title
            }
        )

        binding!!.addFailTv.setText(
            if (action == DownloadAction.DOWNLOAD) R.string.download_failed_short else R.string.add_fail
        )

        binding!!.successTitle.setText(
            if (action == DownloadAction.DOWNLOAD) R.string.download_succ else R.string.added_successfully
        )

        // Pack-like types (PACK, STYLE, FINDER) share one warning and all others use the sticker
        // warning; the same text fills both the success and cancel panels.
        val activeWarningTextString = getString(
            when (itemType) {
                ItemType.PACK, ItemType.STYLE, ItemType.FINDER -> R.string.simulate_dlg_pack_warining
                else -> R.string.simulate_dlg_sticker_warining
            }
        )
        binding!!.warningText.text = activeWarningTextString
        binding!!.cancelWarningText.text = activeWarningTextString
        binding!!.oopsActiveBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            // The oops panel's button opens the WhatsApp store listing through GooglePlayHelper.
            GooglePlayHelper.openUrlDefault(
                requireActivity(), "https://play.google.com/store/apps/details?id=com.whatsapp", true
            )
        }

        // Fires onCloseListener on every dismissal, whether by back, outside touch or a button
        // that calls dismissAllowingStateLoss.
        getDialog()?.setOnDismissListener {
            try {
                onCloseListener?.invoke()
                super.onDismiss(it)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        val window = dialog?.window
        // BottomSheetBehavior is taken from the sheet container view so sheetCallback can keep it
        // expanded.
        window?.decorView?.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
            ?.let { view ->
                if (view is FrameLayout) {
                    behavior = BottomSheetBehavior.from(view)
                    behavior?.addBottomSheetCallback(sheetCallback)
                }
            }
    }

    /* ---------------- Public APIs ---------------- */
    fun setOutputFile(file: File?) {
        // A null argument leaves any earlier file in place instead of clearing it.
        if (file == null) return
        this.outputFile = file
    }

    /**
     * Stages that are still working pass false, so back and outside touch cannot dismiss the
     * sheet; finished stages pass true.
     */
    private fun setCancelableState(cancelable: Boolean) {
        this@SimulateDownloadDialog.addSuccessDialogCouldCancel = cancelable
        // 禁止点击外部返回
        setCancelable(cancelable)
        Logger.debug("DownloadDialog", "dlg dlgCancelable = $addSuccessDialogCouldCancel")
    }

    fun setPayload(item: Any?) {
        if (item == null) return
        this.item = item
    }

    fun isDialogShowing(): Boolean{
        // False both before the dialog exists and after it is dismissed.
        return dialog?.isShowing == true
    }

    fun setOnCloseListener(onCloseListener: () -> Unit) {
        this.onCloseListener = onCloseListener
    }

    fun setOnActiveListener(onActiveListener: () -> Unit) {
        this.onActiveListener = onActiveListener
    }

    fun setOnRetryListener(onRetryListener: () -> Unit) {
        this.onRetryListener = onRetryListener
    }

    fun setOnMakeMoreListener(onMakeMoreListener: () -> Unit) {
        this.onMakeMoreListener = onMakeMoreListener
    }

    fun setOnCancelActiveListener(onCancelActiveListener: () -> Unit) {
        this.onCancelActiveListener = onCancelActiveListener
    }

    fun setOnSecondaryListener2(onSecondaryListener2: (String) -> Unit) {
        this.onSecondaryListener2 = onSecondaryListener2
    }

    fun setActiveButtonVisible(visible: Boolean) {
        this.activeButton = visible
    }

    fun setFooterText(text: String) {
        this@SimulateDownloadDialog.footerText = text
    }

    fun setSubtitle(subtitle: String?) {
        if (subtitle == null) return
        this.subtitle = subtitle
    }

    fun setFileName(fileName: String?) {
        if (fileName == null) return
        this.fileName = fileName
    }

    fun setAdTag(adTag: String?) {
        this.adTag = adTag
    }

    fun getState(): DialogState = dlgCurState
    /**
     * Every dismiss goes through dismissAllowingStateLoss, so it also works after the host has
     * saved its state.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Unlike the other stage methods, this updates views right away rather than through a
     * coroutine. preparingArea is INVISIBLE rather than GONE, so it keeps its space and the sheet
     * height stays steady between stages.
     */
    fun showCancelState() {
        Logger.debug("DownloadDialog", "addCancel ${hashCode()}")
        dlgCurState = DialogState.CANCEL
        binding?.run {
            successArea.visibility = View.GONE
            failArea.visibility = View.GONE
            preparingArea.visibility = View.INVISIBLE
            cancelArea.visibility = View.VISIBLE
            oopsArea.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 4
        }
        setCancelableState(true)
    }

    /**
     * Sets isConnecting before launching the view update and the hint loop. Any running prepare
     * loop therefore ends at its next check, and the connect loop's condition already holds when
     * it starts.
     */
    fun connect() {
        Logger.debug("DownloadDialog", "connect ${this@SimulateDownloadDialog.hashCode()}")
        dlgCurState = DialogState.CONNECT
        isConnecting = true
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                successArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                failArea.visibility = View.GONE
                cancelArea.visibility = View.GONE
                prepareTitle.text = getString(R.string.downloading)
                prepareSubtitle.text = getString(R.string.simulate_dialog_connect_subtitle)
                preparingArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 1
            }
        }
        // Called outside the launched block, so cancelability changes at once even if the view
        // update is queued.
        setCancelableState(false)
        startConnectingHintAnim()
    }

    /**
     * Shows the connecting hints in turn, a new one every two seconds, in prepareSubtitle.
     */
    private fun startConnectingHintAnim() {

        binding?.let { binding ->
            kotlin.runCatching {
                // The running hint job is kept in prepareSubtitle.tag; cancelling it first keeps
                // only one loop writing to the subtitle.
                if (binding.prepareSubtitle.tag is Job) {
                    (binding.prepareSubtitle.tag as Job).cancel()
                }
            }
            // Launched in the view lifecycle scope, so the loop is cancelled with the view.
            binding.prepareSubtitle.tag = viewLifecycleOwner.lifecycleScope.launch {
                val strArray = AppContext.get().resources.getStringArray(
                    if (itemType == ItemType.PACK || itemType == ItemType.STYLE || itemType == ItemType.FINDER) {
                        R.array.pack_connecting_hint_download
                    } else {
                        R.array.sticker_connecting_hint_download
                    }
                )
                // With three hints, the loop shows index 0, 1, 2, 0, … every two seconds, for as
                // long as the subtitle is visible and isConnecting stays true.
                var index = 0
                while (binding.prepareSubtitle.isVisible && isConnecting) {
                    Logger.debug("DownloadDialog", "cur text = ${strArray[index]}")
                    binding.prepareSubtitle.text = strArray[index]
                    delay(2000L)
                    index++
                    if (index >= strArray.size) {
                        index = 0
                    }
                }
            }
        }
    }

    /**
     * Same cycling as startConnectingHintAnim, over the same arrays, but it runs only while
     * isConnecting is false, so connect() ends it.
     */
    private fun startPreparingHintAnim() {
        binding?.let { binding ->
            kotlin.runCatching {
                if (binding.prepareSubtitle.tag is Job) {
                    (binding.prepareSubtitle.tag as Job).cancel()
                }
            }
            binding.prepareSubtitle.tag = viewLifecycleOwner.lifecycleScope.launch {
                val strArray = AppContext.get().resources.getStringArray(
                    if (itemType == ItemType.PACK || itemType == ItemType.STYLE || itemType == ItemType.FINDER) {
                        R.array.pack_connecting_hint_download
                    } else {
                        R.array.sticker_connecting_hint_download
                    }
                )
                var index = 0
                while (binding.prepareSubtitle.isVisible && !isConnecting) {
                    binding.prepareSubtitle.text = strArray[index]
                    delay(2000L)
                    index++
                    if (index >= strArray.size) {
                        index = 0
                    }
                }
            }
        }
    }

    /**
     * The view update waits until the fragment is resumed, while cancelability is set at once; a
     * fail() during a pause shows the fail panel when the user returns.
     */
    fun fail() {
        Logger.debug("DownloadDialog", "fail ${this@SimulateDownloadDialog.hashCode()}")
        dlgCurState = DialogState.FAIL
        lifecycleScope.launchWhenResumed {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.VISIBLE
                cancelArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                oopsArea.visibility = View.GONE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 3
            }
        }
        setCancelableState(true)
    }

    /**
     * Resets isConnecting before starting the preparing loop, so that loop's condition holds and
     * any connect loop stops at its next check.
     */
    fun prepare() {
        Logger.debug("DownloadDialog", "prepare ${this@SimulateDownloadDialog.hashCode()}")
        dlgCurState = DialogState.PREPARE
        isConnecting = false
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.GONE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                prepareTitle.text = getString(
                    if (itemType == ItemType.PACK || itemType == ItemType.STYLE || itemType == ItemType.FINDER) R.string.preparing_pack else R.string.preparing_sticker
                )
                prepareSubtitle.text = getString(R.string.simulate_dialog_prepare_subtitle)
                preparingArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 0
            }
        }
        setCancelableState(false)
        startPreparingHintAnim()
    }

    /**
     * Stores the button state before the UI coroutine so that a later setActiveButton call sees
     * it. Setting the close code to 2 first is what lets applySuccessArea reveal the success
     * panel.
     */
    fun success(activeButton: Boolean) {
        Logger.debug("DownloadDialog", "success ${this@SimulateDownloadDialog.hashCode()}")
        dlgCurState = DialogState.SUCCESS
        isConnecting = false
        addBtnState = activeButton
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                failArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 2
                applySuccessArea(activeButton)
                // The EDITOR type swaps the add button and warning for the make-more button; other
                // types keep what bindViews set.
                when (itemType) {
                    ItemType.EDITOR -> {
                        this@SimulateDownloadDialog.binding!!.activeBtn.visibility = View.GONE
                        this@SimulateDownloadDialog.binding!!.warningText.visibility = View.GONE
                        this@SimulateDownloadDialog.binding!!.activeMakeMore.visibility = View.VISIBLE
                    }

                    else -> {}
                }
                // Unlike connect() and prepare(), cancelability here changes inside the queued UI
                // block, together with the panel switch.
                setCancelableState(true)
            }
        }
    }

    /**
     * Can be called after success(); it makes the success panel visible again only when the stage
     * allows it.
     */
    fun setActiveButton(activeButton: Boolean) {
        Logger.debug("DownloadDialog", "activeButton: $activeButton")
        addBtnState = activeButton
        applySuccessArea(addBtnState)
    }

    private fun applySuccessArea(activeBtn: Boolean) {
        binding?.run {
            // Blocks the success panel during prepare (0), connect (1) and fail (3). With codes 2,
            // 4 and 5, or with no tag yet, the panel is shown.
            if (closeBtn.tag != 3 && closeBtn.tag != 0 && closeBtn.tag != 1) {
                successArea.setGone(false)
            }
        }
    }

    /**
     * Like fail(), the panel switch waits for the resumed state, and here cancelability is also
     * set inside that deferred block.
     */
    fun showOops() {
        Logger.debug("DownloadDialog", "oops ${this@SimulateDownloadDialog.hashCode()}")
        dlgCurState = DialogState.OOPS
        lifecycleScope.launchWhenResumed {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 5
                setCancelableState(true)
            }
        }
    }

    fun saveStickerToLocal() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {

                // Runs on the IO dispatcher. Toasts are shown on the main thread, and a failed
                // save shows a failure message.
                val file = StickerFiles.saveToGallery(outputFile, fileName)
                // A null result from saveToGallery ends the coroutine silently; only a thrown
                // exception shows the failure toast.
                if (file != null) {
                    withContext(Dispatchers.Main) {
                        ToastUtils.showLongToast(context, "Saved: ${file.path}")
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                withContext(Dispatchers.Main) {
                    ToastUtils.showLongToast(
                        context,
                        AppContext.get().getString(R.string.download_failed_short)
                    )
                }

            }
        }
    }

    /**
     * onAdLoaded keeps the wrapper so onStop can release it, then renders it; when an ad closes,
     * the same placement is reloaded.
     */
    private val adListener = object : AdListener() {
        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            isPreload: Boolean
        ) {
            currentAd = adWrapper
            showAd(adWrapper)
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            AdManager.getInstance().reload(AdConfig.get(adPlacementId))
        }
    }

    /**
     * Renders the ad into adRoot, pushes the sheet down, and once layout has run, animates the
     * sheet back while the ad shows above it.
     */
    private fun showAd(adWrapper: AdWrapper?) {
        lifeSafeLaunch(Dispatchers.Main) {
            binding?.let {
                val layoutId = if (useContentLayout) {
                    R.layout.ads_native_content2
                } else {
                    R.layout.ads_popup_native_view1
                }
                val adView = LayoutInflater.from(context).inflate(layoutId, null)
                // A reveal still running from an earlier ad is cancelled before the container is
                // emptied, so it cannot keep moving the sheet.
                if (it.adRoot.tag is Animator) {
                    (it.adRoot.tag as Animator).cancel()
                }
                it.adRoot.removeAllViews()
                AdRenderer.render(
                    context,
                    it.adRoot,
                    adView,
                    adWrapper,
                    adPlacementId
                )
                // The "ad" badge shows only for banner-type ads.
                it.adBadge.visibility =
                    if (adWrapper?.getAdInfo()?.getType() == AdType.BANNER) View.VISIBLE else View.GONE
                // Moves the sheet half the screen height plus 130 dp below its resting place. For
                // example, on a 2000 px screen with 130 dp equal to 390 px, it moves down 1390 px
                // until the reveal takes over.
                val offset = IoUtils.getScreenHeight(AppContext.get()) / 2f + 130f.dpToPx()
                val window = dialog?.window
                window?.findViewById<View?>(com.appsflyer.R.id.design_bottom_sheet)?.run {
                    translationY = offset
                }
                // Posted so that adRoot has been laid out with the new ad and its height is
                // measured when the reveal reads it.
                it.adRoot.post {
                    startRevealAnimation(adWrapper)
                }
                it.adLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs a 0→1 animator for 600 ms that slides the sheet from adRoot's height down to zero
     * offset.
     */
    private fun startRevealAnimation(adWrapper: AdWrapper?) {
        binding?.let { binding ->
            ValueAnimator.ofFloat(0f, 1f).apply {
                val adHeight = binding.adRoot.height
                val window = dialog?.window
                val bottomSheet = window?.findViewById<View?>(com.appsflyer.R.id.design_bottom_sheet)
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    bottomSheet?.run {
                        // For adHeight 400 px, the values 0, 0.25 and 1 give offsets of 400, 300
                        // and 0 px. The first frame replaces showAd's larger offset with adHeight.
                        translationY = adHeight - adHeight * value
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Clears the parked animator so later cancel attempts see nothing to stop.
                        binding.adRoot.tag = null
                        bottomSheet?.run {
                            translationY = 0f
                        }
                        // The ad is marked shown only after a full reveal; a cancelled reveal
                        // never reaches this.
                        adWrapper?.tryMarkShown()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        // Parks the running animator in adRoot.tag so showAd and onDestroyView can
                        // cancel it.
                        binding.adRoot.tag = this@apply
                    }
                })
                duration = 600L
                start()
            }
        }

    }

    enum class DownloadAction(val value: Int) {
        DOWNLOAD(0), ADD_WA(1);

        companion object {
            fun fromValue(value: Int?): DownloadAction {
                // Any value that matches neither entry, including null, falls back to ADD_WA.
                return values().firstOrNull { it.value == value } ?: ADD_WA
            }
        }
    }

    enum class ItemType(val value: Int) {
        PACK(0), STICKER(1), STYLE(2), PREVIEW(3), EDITOR(4), FINDER(5);

        companion object {
            fun fromValue(value: Int?): ItemType {
                // 0 and any unknown or null value map to PACK.
                return when (value) {
                    1 -> STICKER
                    2 -> STYLE
                    3 -> PREVIEW
                    4 -> EDITOR
                    5 -> FINDER
                    else -> PACK
                }
            }
        }
    }

    enum class DialogState {
        PREPARE, CONNECT, SUCCESS, FAIL, CANCEL, OOPS
    }

    companion object Companion {
        private const val KEY_TYPE = "type"
        private const val KEY_ACTION = "action"

        /**
         * Puts type and action into the arguments Bundle, which onCreate reads back. Callbacks and
         * data are not in the Bundle, so they must be set through the setters on this instance.
         */
        fun create(
            type: ItemType,
            action: DownloadAction
        ): SimulateDownloadDialog {
            return SimulateDownloadDialog().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_TYPE, type.value)
                bundle.putInt(KEY_ACTION, action.value)
                arguments = bundle
            }
        }
    }
}
