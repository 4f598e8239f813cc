/*
 * Shows the last screen of the sticker maker, where the stickers named in the arguments are
 * previewed, an optional public upload is chosen and, for a single sticker, tags are edited.
 * onCreate copies the arguments into fields, and onViewCreated picks a preview layout and renders
 * tags from the view model it shares with the host activity. A save tap goes through
 * onSubmitClick, then trySave (a login gate for public saves), then showDownloadDialog, then
 * saveSticker. saveSticker works on IO to copy files, tag, cache, build box packs and start
 * uploads, then waits and resolves the dialog. The `dialog` field lets only one save dialog exist
 * at a time and is cleared when it closes.
 */
package com.bratelio.sticker.moudle.maker.result

import adconfig.AdConfig
import admanager.AdManager
import app.analytics.EventLogger
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import app.nav.DialogCallbackAdapter
import com.calrolin.common.utils.IoUtils
import com.calrolin.common.utils.RandomUtil
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack
import app.config.ConfigLoader
import app.databinding.FragmentEditorSaveBinding
import app.databinding.TagSaveBinding
import app.packdetail.DetailListener
import editor.PackStickerViewModel
import editor.StickerEditorAdapter
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.ui.extensions.setGone
import app.gallery.GalleryDialogFragment
import app.ads.LocalStickerHelper
import app.ads.PackBoxHelper
import app.ads.WhatsAppHelper
import app.ads.WhitelistCheck
import app.sticker.home.StickerPackOps
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.sticker.StickerFiles
import app.sticker.StickerHelper
import app.store.Prefs
import app.util2.BitmapUtils
import app.util2.ViewUtils
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.ThreadUtils
import app.util2.ToastUtils
import app.util2.UriUtils

class EditorSaveFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; the `binding` getter throws if a callback
     * reads it outside that window.
     */
    private var _binding: FragmentEditorSaveBinding? = null
    /**
     * Scoped to the activity, so tags edited in the activity's tag editor reach observeTags here
     * through the same LiveData.
     */
    private val viewModel by activityViewModels<PackStickerViewModel>()

    private var adapter: StickerEditorAdapter? = null

    /**
     * The open download dialog; while non-null, showDownloadDialog refuses to open another, and
     * saveSticker reports results to it through safe calls, so results that arrive after it is
     * closed are dropped.
     */
    private var dialog: SimulateDownloadDialog? = null

    /**
     * Sticker entries from the arguments; entries without "/" are read as file names under
     * filesDir by saveSticker, and entries with "/" are skipped there. Its size picks the preview
     * layout.
     */
    private val data = arrayListOf<String>()
    /**
     * Matched to `data` by index when uploading; an index past its end gives a null template id.
     */
    private val templateIds = arrayListOf<String>()
    private var portal = ""
    private var classification:String = ""
    private var process = ToolsMakerProcess.create()

    /**
     * May be filled lazily by uploadSticker under a lock on this fragment, so concurrent uploads
     * compute it once and share it.
     */
    private var bgId: String? = null
    private var bgPath: String? = null
    private var styleTid: String? = null
    /**
     * Tags restored from the arguments; observeTags pushes them into the view model when there are
     * any.
     */
    private val tags = arrayListOf<String>()

    private val binding get() = _binding!!

    /**
     * Finishes the whole host activity instead of popping a back stack.
     */
    private fun onBackClick(view: View) {
        EventLogger.logEvent(requireContext(), "EditorSave", "Back", "Click")
        requireActivity().finish()
    }

    private fun onPortalSwitchChanged(button: CompoundButton?, isChecked: Boolean) {
        logPageEvent("EditorSave", mapOf("portal" to if (isChecked) "On" else "Off"), "Public", "Switch")
    }

    /**
     * Wired only in the single-sticker layout; hands the first sticker's URI and the current tags
     * (an empty list if the LiveData has no value) to the activity's tag editor, and does nothing
     * under any other host.
     */
    private fun onDoneClick(datas: ArrayList<String>, view: View) {
        if (activity is EditorSaveActivity) {
            (activity as EditorSaveActivity).showTagEditor(datas.first().toUri().toString(),viewModel.getData().value ?: arrayListOf())
        }
    }

    private fun onSubmitClick(view: View) {
        // Drops repeated quick taps so one burst starts at most one save attempt.
        if (view.isFastClick()) {
            return
        }
        trySave()
    }

    private fun trySave() {
        // Public uploads need a login. When login returns LOGIN_RETURN_MINE_TAG, the save is
        // retried by clicking the button again. A result of -1 turns the public switch off and saves privately.
        if (binding.publicSwitch.isChecked && !UserManager.getInstance().isAuthenticated()) {
            UserManager.showLoginDialog(parentFragmentManager, 1, "EditorSave", object : DialogCallbackAdapter() {
                override fun onResultTag(tag: String) {
                    if (tag == "LOGIN_RETURN_MINE_TAG") {
                        binding.saveBtn.post { binding.saveBtn.performClick() }
                    }
                }

                override fun onResultCode(result: Int) {
                    if (result == -1) {
                        logPageActions("EditorSave", "PrivateUse", "Click")
                        binding.publicSwitch.isChecked = false
                        trySave()
                    }
                }
            })
            return
        }
        // The flag read next decides the save mode: true copies stickers to the gallery, false
        // installs the built pack.
        logPageEvent("EditorSave", mapOf("portal" to portal, "public" to if (binding.publicSwitch.isChecked) "On" else "Off"), "Complete")
        if (WhatsAppHelper.getWaToDownloadEnabled(true)) {
            showDownloadDialog(true)
        } else {
            showDownloadDialog(false)
        }
    }

    /**
     * The dialog action is ADD_WA when any of the three WhatsApp variants is installed, otherwise
     * DOWNLOAD. Retry and cancel-active both restart saveSticker with the same flag, so each
     * starts a whole new save pass.
     */
    private fun showDownloadDialog(saveSticker: Boolean) {
        // A tap while a dialog is still open returns here, so two saves never run side by side
        // from this path.
        if (dialog != null) return
        val dialogType = if (WhitelistCheck.isWhatsAppInstalled(AppContext.get().packageManager)
            || WhitelistCheck.isWhatsApp4BInstalled(AppContext.get().packageManager)
            || WhitelistCheck.isGbWhatsAppInstalled(AppContext.get().packageManager)) {
            SimulateDownloadDialog.DownloadAction.ADD_WA
        } else {
            SimulateDownloadDialog.DownloadAction.DOWNLOAD
        }
        val dd = SimulateDownloadDialog.create(
            SimulateDownloadDialog.ItemType.EDITOR,
            dialogType
        )
        dd.setOnRetryListener {
            saveSticker(saveSticker)
            EventLogger.logEvent(dd.requireActivity(), "StickerEditor", "Dlg", "Retry", "Download")
        }
        dd.setOnCancelActiveListener {
            saveSticker(saveSticker)
        }
        // Finishes the activity only when the dialog ended in SUCCESS and the activity is still
        // usable, then clears the field so a later save can show a new dialog.
        dd.setOnCloseListener {
            if (dialog?.getState() == SimulateDownloadDialog.DialogState.SUCCESS
                && !ViewUtils.isContextInvalid(dd.activity)) {
                dd.activity?.finish()
            }
            dialog = null
        }
        dd.setOnActiveListener {
            EventLogger.logEvent(dd.requireActivity(), "StickerEditor", "Dlg", "SeeMore", "Click")
        }
        dd.setOnMakeMoreListener {
            EventLogger.logEvent(dd.requireActivity(), "EditorSave", "MakeMore", "Click")
            dd.dismissAllowingStateLoss()
            // the gallery is reopened in place of the finished screen, so it stays open
            var finishActivity = true
            // Portal names are matched exactly. For "NGallery", flag 2 opens nothing and flag 4
            // resets GalleryDialogFragment; both then finish. Without either flag, a new process
            // with flag 8 reopens the gallery. An unknown portal opens nothing and just finishes.
            when (portal) {
                "Emotion" -> {
                    dd.context?.apply {
                        ToolsMakerProcess.create()
                            .openEmotionEditor(this, "MakeMore")
                    }
                }
                "Text" -> {
                    dd.context?.apply {
                        ToolsMakerProcess.create()
                            .openTextEditor(this, null, "MakeMore")
                    }
                }
                "Meme" -> {
                    dd.context?.apply {
                        ToolsMakerProcess.create()
                            .openMemeEditor(this, "MakeMore")
                    }
                }
                "Mask" -> {
                    dd.context?.apply {
                        ToolsMakerProcess.create()
                            .openMaskEditor(this, "MakeMore")
                    }
                }
                "NGallery" -> {
                    if (process.hasFlag(2)) {
                        // 什么都不做
                    } else if (process.hasFlag(4)) {
                        GalleryDialogFragment.reset()
                    } else {
                        ToolsMakerProcess.create()
                            .addFlag(8)
                            .openGalleryFrom(dd.activity, "MakeMore")
                        finishActivity = false
                    }
                }
                else -> {}
            }
            if (finishActivity && !ViewUtils.isContextInvalid(dd.activity)) {
                dd.activity?.finish()
            }
        }
        dialog = dd
        // showNow commits at once, so the dialog exists before saveSticker can call connect,
        // success or fail on it.
        dd.showNow(childFragmentManager, "sticker_add_wa")
        saveSticker(saveSticker)
        EventLogger.logEvent(requireActivity(), "StickerEditor", "Dlg", "Show", "Download")
    }

    private fun saveSticker(saveSticker: Boolean) {
        // Runs in the view lifecycle scope, so the whole pass is cancelled if the view is
        // destroyed; the switch and tags are read on the main thread before the IO switch.
        viewLifecycleOwner.lifecycleScope.launch {
            val public = binding.publicSwitch.isChecked
            val datas = viewModel.getData().value
            val makeTime = System.currentTimeMillis()
            val downloadStart = System.currentTimeMillis()
            var saveFailed = false
            // Returns the box pack built for the last entry without "/", or null when no entry
            // qualified, because each pass overwrites stickerPack.
            val pack = withContext(Dispatchers.IO) {
                // 计算剩余时间
                waitMinimumTime(makeTime)

                var stickerPack: StickerPack? = null
                data.forEachIndexed { index, s ->
                    if (s.contains("/")) {
                        Logger.d("EditorSaveFragment", "saveSticker: error:$s")
                    } else {
                        val f = s.replace(".webp", "")
                        // The gallery title is the file name without ".webp". An exception marks
                        // the pass as failed but the loop goes on with the remaining entries.
                        if (saveSticker) {
                            // save into gallery
                            try {
                                val outFile = StickerFiles.saveToGallery(File(AppContext.get().filesDir, s), f)
                                if (outFile != null) {
                                    ToastUtils.show(context, "Saved: ${outFile.path}")
                                }
                            } catch (ex: Exception) {
                                Logger.e("EditorSaveFragment", ex)
                                saveFailed = true
                            }
                        }

                        // Tags are stored only for a single sticker. With tags and no
                        // classification, one is taken from the name: "sticker_cat_1.webp" gives f
                        // "sticker_cat_1", then "cat_1", then "cat".
                        if (data.isNotEmpty() && data.size == 1) {
                            if (!datas.isNullOrEmpty()) {
                                if (TextUtils.isEmpty(classification)) {
                                    classification = f.replace("sticker_", "").split("_").getOrNull(0)
                                        ?: "Unknown"
                                }
                                LocalStickerHelper.updateStickerTags(data.first(), classification, datas)
                            } else {
                                LocalStickerHelper.saveStickerTags(data.first())
                            }
                        }

                        // 缓存已做的贴纸
                        LocalStickerHelper.addLocalSticker(s)

                        // 同步到box里
                        stickerPack = PackBoxHelper.buildBoxPack(s)

                        // 上传服务器
                        if (public) {
                            val tmplId = templateIds.getOrNull(index)
                            val logPortal = if (portal == "emotion") {
                                "emotion_upload"
                            } else {
                                portal
                            }
                            // Uploads run in their own scope, not tied to this fragment, so they
                            // outlive the screen and the dialog never waits for them; only
                            // successes are logged.
                            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                                val res = uploadSticker(s, f, tmplId, public, logPortal)
                                if (res != null) {
                                    logPageEvent("EditorSave", mapOf("portal" to portal), "Upload", "Succ")
                                    logPageEvent("Sticker", mapOf("portal" to "EditorSave"), "Upload", "Succ")
                                }
                            }
                        }
                    }
                }
                // Emotion and Text portals also record every entry of `data`, including ones
                // skipped above.
                when (portal) {
                    "Emotion" -> {
                        data.forEach { LocalStickerHelper.insertEmotionSticker(it) }
                    }
                    "Text" -> {
                        data.forEach { LocalStickerHelper.insertTextSticker(it) }
                    }
                }
                stickerPack
            }
            // Pads the total wait to a random span: cost counts from before waitMinimumTime, and
            // at 600 ms the delay is drawn between 400 and 1400 ms; at 1500 ms, between 0 and 500.
            val cost = System.currentTimeMillis() - downloadStart
            if (cost < 2000) {
                delay(RandomUtil.nextLong((1000 - cost).coerceAtLeast(0L), 2000 - cost))
            }
            Logger.d("EditorSaveFragment", "downloadPack: RC控制PDD、SDD延时 A方案")

            // Moves the dialog on, then waits another 500 to 1000 ms before the outcome is shown.
            dialog?.connect()

            delay(RandomUtil.nextLong(500, 1000))

            // Builds one box pack from all entries together, after the per-entry builds done on
            // IO.
            PackBoxHelper.buildBoxPack(*data.toTypedArray())
            // A gallery save reports success unless a sticker failed to save. Otherwise an already-added pack counts as
            // success, and any other pack goes through the installer. When no pack was produced,
            // the dialog fails.
            if (saveSticker) {
                if (saveFailed) dialog?.fail() else dialog?.success(true)
            } else if (pack != null) {
                // An already whitelisted pack counts as installed; the log marks it "sticker" when
                // the identifier contains "box_separate", otherwise "pack".
                if (WhitelistCheck.isWhitelisted(AppContext.get(), pack!!.identifier)) {
                    logPageEvent("Install", mapOf("portal" to if (StringUtils.contains(pack.identifier, "box_separate")) "sticker" else "pack"), "Succ")
                    dialog?.success(true)
                } else {
                    // The dialog outcome follows this listener: error fails, success succeeds,
                    // cancel shows the cancel state; start, progress and complete change nothing.
                    StickerPackOps.editPack(activity, pack, object : DetailListener {
                        override fun onError(errorCode: Int, info: String?) {
                            dialog?.fail()
                        }

                        override fun onStart() {
                        }

                        override fun onSuccess() {
                            dialog?.success(true)
                        }

                        override fun onCancel() {
                            dialog?.showCancelState()
                        }

                        override fun onProgress(downloadedSize: Long, totalSize: Long) {}

                        override fun onComplete() {
                        }
                    })
                }
            } else {
                dialog?.fail()
            }
        }
    }

    /**
     * On IO, derives bgId once, under a lock on the fragment, when it is empty and flag 32 is
     * absent. It combines bgPath, the gallery path from the process extras and the Prefs value
     * stored under "s_tmpl:" plus the image name. Later uploads reuse that stored bgId. A null
     * result means the upload did not yield a sticker.
     */
    private suspend fun uploadSticker(path: String, imageName: String, tmplId: String?, public: Boolean, portal: String): OnlineSticker? {
        return withContext(Dispatchers.IO) {
            var galleryPath = ""
            val currentBgId = synchronized(this@EditorSaveFragment) {
                if (bgId.isNullOrEmpty() && !process.hasFlag(32)) {
                    galleryPath = process.extras.getString("extra_bundle_ngallery_path").orEmpty()
                    val meta = Prefs.getInstance().getString("s_tmpl:" + imageName)
                    bgId = StickerHelper.buildShareUrl(bgPath, galleryPath, meta)
                }
                bgId
            }
            Logger.d("EditorSaveFragment", "bgId = $currentBgId")
            Logger.d("EditorSaveFragment", "galleryPath = $galleryPath")
            StickerHelper.uploadSticker(path, classification, imageName, tmplId, currentBgId, styleTid, public, "download", portal)
        }
    }


    /**
     * Blocks the calling IO thread until expectTime has passed since startTime: with expectTime
     * 1500 and 200 ms elapsed it sleeps 1300. A remainder of zero or less is skipped, and one
     * above expectTime (a clock that went back) is too.
     */
    private fun waitMinimumTime(startTime: Long) {
        val config = ConfigLoader.getInstance()
        val expectTime = config.getLegacyStartTime()
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)

        Logger.d("EditorSaveFragment", "waitRemainTime: $remainTime; expectTime=$expectTime")
        // 减到0的时候过掉，避免睡眠太久
        if (remainTime > 0L && remainTime <= expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (e: Throwable) {
                // An interrupted or failed sleep is only logged; the save goes on at once.
                Logger.e("EditorSaveFragment", e)
            }
        }
    }

    // 监听tags变化，更新TextView
    private fun observeTags() {
        // Only the single-sticker layout shows tags; chips are rebuilt on each change, and an
        // empty list hides the container and shows the add-tag prompt instead.
        viewModel.getData().observe(viewLifecycleOwner) { tags ->
            if (data.size == 1) {
                // 更新TagContainer
                binding.tagContainer.removeAllViews()
                binding.tagContainer.setGone(tags.isEmpty())
                binding.addTagText.setGone(!tags.isEmpty())

                tags.forEach { tag ->
                    val tagBinding = TagSaveBinding.inflate(layoutInflater, binding.tagContainer, false)
                    tagBinding.tagTv.text = tag
                    binding.tagContainer.addView(tagBinding.root)
                }
            }
        }
        
        // Runs after the observer is attached, so restored tags render at once; it replaces the
        // shared list only when the arguments carried tags.
        if (tags.isNotEmpty()){
            viewModel.updateData(tags)
        }
    }

    private fun setupViews() {
        binding.backBtn.setOnClickListener { onBackClick(it) }

        // When the flag is on, the save button reads as a download action, matching the gallery
        // mode trySave picks from the same flag.
        if (WhatsAppHelper.getWaToDownloadEnabled(true)) {
            binding.saveBtnText.text = getString(R.string.download_action)
        }

        binding.publicSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onPortalSwitchChanged(buttonView, isChecked)
        }
        // The else branch also takes zero entries, which shows an empty grid.
        when (data.size) {
            1 -> {
                binding.doubleContainer.setGone(true)
                binding.multiContainer.setGone(true)
                binding.singleContainer.setGone(false)
                ImageLoader.loadUri(binding.singlePreview, data[0].toUri())
                binding.addTagContainer.setOnClickListener {
                    onDoneClick(data, it)
                }
            }
            2 -> {
                binding.doubleContainer.setGone(false)
                binding.multiContainer.setGone(true)
                binding.singleContainer.setGone(true)
                ImageLoader.loadUri(binding.doublePreview1, data[0].toUri())
                ImageLoader.loadUri(binding.doublePreview2, data[1].toUri())
            }
            else -> {
                binding.multiContainer.setGone(false)
                binding.doubleContainer.setGone(true)
                binding.singleContainer.setGone(true)
                // More than three stickers give two rows of a third of the screen width, otherwise
                // one: at 1080 px wide, 4 give 720 px and 3 give 360 px.
                val height = if (data.size > 3) {
                    IoUtils.getScreenWidth(requireContext()) / 3.0f * 2
                } else {
                    IoUtils.getScreenWidth(requireContext()) / 3.0f
                }
                binding.multiContainer.layoutParams = binding.multiContainer.layoutParams.also {
                    it.height = height.toInt()
                }
                adapter = StickerEditorAdapter()
                // Fewer than six stickers use a vertical three-column grid; six or more use two
                // rows scrolling sideways.
                binding.multiRv.layoutManager = if (data.size < 6) {
                    GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
                } else {
                    GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
                }
                binding.multiRv.adapter = adapter
                adapter?.setItems(data)
            }
        }
        binding.saveBtn.setOnClickListener { onSubmitClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lists from the arguments are copied only when non-empty; a missing process falls back to
        // a fresh one.
        arguments?.let {
            it.getStringArrayList(EXTRA_DATA)?.let { newDatas ->
                if (newDatas.isNotEmpty()) {
                    data.addAll(newDatas)
                    Logger.d("EditorSaveFragment", " datas : $data")
                    // Logs image details of the first entry, read as a file under filesDir.
                    Logger.d("EditorSaveFragment", " datas : ${BitmapUtils.getImageInfo(File(AppContext.get().filesDir, data.first()))}")
                }
            }
            portal = it.getString(EXTRA_PORTAL).orEmpty()
            classification = it.getString(EXTRA_CLASSIFICATION).orEmpty()
            process = it.getParcelable<ToolsMakerProcess>(EXTRA_PROCESS) ?: ToolsMakerProcess.create()
            bgId = it.getString(EXTRA_BG_ID)
            bgPath = it.getString(EXTRA_BG_PATH)
            styleTid = it.getString(EXTRA_STYLE_TID)
            it.getStringArrayList(EXTRA_TEMPLATE_IDS)?.takeIf { tmplIds -> tmplIds.isNotEmpty() }?.let { tmplIds ->
                templateIds.clear()
                templateIds.addAll(tmplIds)
            }

            // 恢复tags
            it.getStringArrayList(EXTRA_TAGS)?.takeIf { tags -> tags.isNotEmpty() }?.let { tags ->
                this.tags.clear()
                this.tags.addAll(tags)
            }

        }

        // Asks AdManager to preload the "edd1" ad config.
        AdManager.getInstance().preload(AdConfig.of("edd1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is released again in onDestroyView.
        _binding = FragmentEditorSaveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // 监听数据变化
        observeTags()
    }

    companion object {

        private const val EXTRA_DATA = "data"
        private const val EXTRA_CLASSIFICATION = "classification"
        private const val EXTRA_PORTAL = "portal"
        private const val EXTRA_TEMPLATE_IDS = "templateIds"

        private const val EXTRA_TAGS = "tags"

        private const val EXTRA_BG_ID = "bg_id"
        private const val EXTRA_BG_PATH = "bg_path"
        private const val EXTRA_STYLE_TID = "style_tid"

        private const val EXTRA_PROCESS = "process"

        /**
         * Template ids and tags are left out of the bundle when empty, which onCreate treats the
         * same as absent. A null process is stored as null and replaced with a fresh one when
         * read.
         */
        fun newInstance(
            data: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification:String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess?,
        ): EditorSaveFragment {
            val fragment = EditorSaveFragment()
            val args = Bundle()
            args.putStringArrayList(EXTRA_DATA, data)
            if (templateIds.isNotEmpty()) {
                args.putStringArrayList(EXTRA_TEMPLATE_IDS, templateIds)
            }
            args.putString(EXTRA_PORTAL, portal)
            args.putString(EXTRA_CLASSIFICATION, classification)
            if (tags.isNotEmpty()){
                args.putStringArrayList(EXTRA_TAGS,tags)
            }

            args.putParcelable(EXTRA_PROCESS, process)
            args.putString(EXTRA_BG_ID, bgId)
            args.putString(EXTRA_BG_PATH, bgPath)
            args.putString(EXTRA_STYLE_TID, styleTid)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Absolute sdcard paths become file URIs; any other entry, such as a bare file name, is
     * resolved by StickerUriHelper.
     */
    private fun String.toUri(): Uri {
        return if (UriUtils.isSdcardPath(this)) {
            Uri.fromFile(File(this))
        } else {
            StickerUriHelper.getUri(this)
        }
    }
}
