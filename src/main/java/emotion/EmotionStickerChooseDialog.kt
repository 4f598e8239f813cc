/*
 * Shows the stored emotion stickers in a bottom sheet, lets the user choose which ones to keep,
 * and passes the chosen set to a maker process for saving. Each resume calls loadData, which reads
 * and sorts the stored paths off the main thread. On the first load it selects all of them; on
 * later loads it drops selections that have vanished, then refreshes the grid. The adapter reads
 * allPaths and selectedPaths directly, so both lists are state shared with the dialog. Completing
 * collects tags and template ids from preferences, hands everything to makerProcess and dismisses.
 */
package emotion

import app.analytics.EventLogger
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.LocalStickerHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerUriHelper
import app.databinding.EmotionStickerChooseBinding
import app.databinding.PreviewCheckBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.ui.extensions.setGone
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.PackMenuHelper
import org.json.JSONObject
import app.sticker.UgcPackHelper
import app.store.Prefs
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.UriUtils

class EmotionStickerChooseDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws if called outside
     * the view's lifetime.
     */
    private var binding: EmotionStickerChooseBinding? = null
    private var adapter: StickerChooseAdapter? = null
    private val allPaths = ArrayList<String>()
    /**
     * Stays true until the first loadData finishes, and decides whether a load selects everything
     * or only prunes.
     */
    private var firstLoad = true
    private val selectedPaths = ArrayList<String>()
    /**
     * Both are set by the caller; if makerProcess is null, completing still invokes the callback
     * and dismisses.
     */
    var completeCallback: (() -> Unit)? = null
    var makerProcess: ToolsMakerProcess? = null

    inner class StickerChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StickerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_sticker_choose, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {
                val path = allPaths[position]
                // The click listener captures this bind-time value, so notifyItemChanged after
                // each toggle is needed to rebind with a fresh value; otherwise a second tap would
                // repeat the same add or remove.
                val selected = selectedPaths.contains(path)

                holder.itemView.setOnClickListener { view: View? ->
                    if (view!!.isFastClick()) return@setOnClickListener

                    if (selected) {
                        selectedPaths.remove(path)
                    } else {
                        selectedPaths.add(path)
                    }
                    // The bottom bar with the complete button is hidden whenever nothing is
                    // selected.
                    requireBinding().bottomContainer.setGone(selectedPaths.isEmpty())
                    notifyItemChanged(position)
                }
                holder.itemView.setOnLongClickListener { v: View? ->
                    EventLogger.logEvent(requireContext(), "EmotionChoose", "Item", "Long", "Click")
                    // The menu is anchored within the dialog's decor view; if the dialog or window
                    // is missing no menu appears, but the long click is still consumed by
                    // returning true.
                    dialog?.run { window }?.run { decorView }?.let {
                        showEditPopup(v!!, it, path)
                    }
                    true
                }

                val binding = holder.binding
                // Paths on the sdcard load as file URIs, and any other path is resolved through
                // StickerUriHelper.
                val uri = if (UriUtils.isSdcardPath(path)) Uri.fromFile(File(path)) else StickerUriHelper.getStickerUri(path!!)

                ImageLoader.loadUri(binding.preview, uri)
                binding.checkBtn.setGone(!selected)

            }
        }

        override fun getItemCount(): Int {
            return allPaths.size
        }

        private fun showEditPopup(anchor: View, root: View, path: String) {
            if (StringUtils.isEmpty(path)) {
                return
            }
            PackMenuHelper.showMenu(
                activity,
                root,
                "emotion_choose",
                anchor,
                path,
                object : PackMenuHelper.PackMenuListener {
                    override fun onSelect(path: String) {
                    }

                    override fun onDismiss(path: String) {
                    }

                    override fun onKeywordClick(keyword: String, link: String) {
                    }

                    // Removal from packs and from the stored stickers runs on the IO dispatcher.
                    // The following loadData then drops the deleted path from the selection,
                    // because firstLoad is already false by then.
                    override fun onDelete(path: String) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                UgcPackHelper.removeStickerFromPacks(path)
                                LocalStickerHelper.deleteEmotionSticker(path)
                            }
                            loadData()
                        }
                    }
                })
        }

        inner class StickerViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val binding = PreviewCheckBinding.bind(
                itemView
            )
        }
    }

    private fun initView() {
        adapter = StickerChooseAdapter()
        binding!!.stickerRv.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding!!.stickerRv.adapter = adapter

        val binding = requireBinding()
        binding.completeBtn.setOnClickListener { view: View? ->
            if (view!!.isFastClick()) return@setOnClickListener

            // Does nothing when no sticker is selected, although the bottom bar is normally hidden
            // in that case.
            if (selectedPaths.size < 1) return@setOnClickListener
            logPageEvent(
                "EmotionChoose",
                mapOf("count" to selectedPaths.size.toString()),
                "Complete",
                "Click"
            )

            viewLifecycleOwner.lifecycleScope.launch {
                val templateIds = ArrayList<String?>()
                val tags = ArrayList<String>()
                // Tags come only from the first selected path, and only when its name starts with
                // the prefix. Missing or malformed stored JSON is swallowed and leaves tags empty.
                selectedPaths.firstOrNull()?.let {
                    if (it.startsWith("sticker_emotion_")) {
                        val infoStr = Prefs.getInstance().getString("emotion_info_$it")
                        try {
                            val infoJson = JSONObject(infoStr)
                            val tagElements = infoJson.getJSONArray("tags")
                            if (tagElements.length() > 0) {
                                val tagList = ArrayList<String>()
                                for (j in 0 until tagElements.length()) {
                                    tagList.add(tagElements.getString(j))
                                }
                                tags.addAll(tagList)
                            }
                        } catch (e: Throwable) {
                        }
                    }
                }

                // templateIds lines up index by index with selectedPaths and holds null where a
                // sticker has no stored info.
                for (path in selectedPaths) {
                    templateIds.add(loadTemplateId(path))
                }
                makerProcess?.openSaveEditor(requireActivity(), selectedPaths, tags, templateIds, "emotion", "Emotion")
                completeCallback?.invoke()
                // Dismissing allowing state loss avoids an exception if the fragment's state has
                // already been saved when the coroutine reaches this point.
                dismissAllowingStateLoss()
            }
        }
        binding.backBtn.setOnClickListener { view: View? -> dismissAllowingStateLoss() }
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // allPaths is replaced in place because the adapter reads it, and notifyDataSetChanged
            // below resyncs the grid afterwards.
            allPaths.clear()
            allPaths.addAll(loadAllPaths())
            // The first load selects everything; later loads only drop selections that no longer exist.
            if (firstLoad) {
                selectedPaths.addAll(allPaths)
                firstLoad = false
            } else {
                // For example, if [a, b] is selected and the reload returns [a, c], the selection
                // becomes [a]; c stays unselected.
                selectedPaths.removeAll { e: String ->
                    !allPaths.contains(
                        e
                    )
                }
            }

            adapter?.run { notifyDataSetChanged() }
            // Refreshed here as well, since pruning can empty the selection.
            requireBinding().bottomContainer.setGone(selectedPaths.isEmpty())
        }
    }

    private suspend fun loadAllPaths(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            val allList = java.util.ArrayList<String>()
            val customList = Prefs.getInstance().getStringArray("EmotionStickerKey")
            allList.addAll(customList)
            // Sorting in natural string order keeps the grid order stable across reloads, whatever
            // order the preferences return.
            allList.sort()
            allList
        }
    }

    private suspend fun loadTemplateId(path: String): String? {
        return withContext(Dispatchers.IO) {
            // A missing key, unparsable JSON or an absent templateId all yield null instead of
            // failing the complete flow.
            return@withContext try {
                val info = Prefs.getInstance().getString("emotion_info_$path")
                val json = JSONObject(info)
                json.getString("templateId")
            } catch (e: Throwable) {
                null
            }
        }
    }

    private fun requireBinding(): EmotionStickerChooseBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            val bottomSheet = findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // Both the sheet height and the peek height are the screen height minus 60dp, so the
            // sheet opens at its full height rather than half-collapsed.
            bottomSheet.layoutParams.height =
                resources.displayMetrics.heightPixels - 60f.dpToPx()
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(resources.displayMetrics.heightPixels - 60f.dpToPx())
            // Requests a layout so the changed height takes effect on the already-attached view.
            view?.run { requestLayout() }
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        logPageActions("EmotionChoose", "Dlg", "Show")
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up stickers added elsewhere while existing selections
        // are kept.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the view hierarchy is not held after the view is destroyed.
        binding = null
    }
}
