/*
 * Shows a bottom sheet grid of text sticker paths read from preferences, lets the user toggle
 * which ones to use, and passes the chosen paths to a maker process's save editor. loadData
 * fetches the path list on an IO dispatcher each time the fragment resumes and refills allPaths.
 * On the first load it selects everything; later loads only drop selections whose paths
 * disappeared. The adapter reads allPaths and selectedPaths directly, so both lists are changed on
 * the main thread before it is notified. The complete button gathers tags from the first selected
 * sticker and one template id per path, opens the editor, runs dismissCallback and closes.
 */
package maker.text

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventLogger
import app.ads.LocalStickerHelper
import app.databinding.EmotionStickerChooseBinding
import app.databinding.PreviewCheckBinding
import app.store.Prefs
import app.sticker.UgcPackHelper
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.ui.extensions.setGone
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.UriUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerUriHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.PackMenuHelper
import org.json.JSONObject
import java.io.File
import java.util.Collections

class TextStickerChooseDialogFragment : BottomSheetDialogFragment() {

    /**
     * Sorted paths on screen; an adapter position indexes straight into this list.
     */
    private val allPaths = ArrayList<String>()
    /**
     * Checked paths, kept in the order they were tapped, which is also the order passed to the
     * editor.
     */
    private val selectedPaths = ArrayList<String>()
    private var adapter: StickerChooseAdapter? = null
    private var binding: EmotionStickerChooseBinding? = null
    /**
     * Makes only the first loadData preselect everything, so later reloads such as one after a
     * delete keep the user's choices.
     */
    private var firstLoad = true
    /**
     * Set by the caller; if it is null, completing still dismisses the sheet but opens nothing.
     */
    var makerProcess: ToolsMakerProcess? = null
    var dismissCallback: (() -> Unit)? = null

    private fun initView() {
        adapter = StickerChooseAdapter()
        binding!!.stickerRv.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding!!.stickerRv.adapter = adapter

        binding!!.completeBtn.setOnClickListener {
            // Ignores rapid repeat taps and does nothing with an empty selection.
            if (it.isFastClick() || selectedPaths.size < 1) return@setOnClickListener

            logPageEvent("TextChoose", mapOf("count" to "${selectedPaths.size}"), "Complete", "Click")
            viewLifecycleOwner.lifecycleScope.launch {
                val contents = ArrayList<String>()
                val templateIds = ArrayList<String?>()
                // Only the first selected path supplies tags, and only when it starts with
                // "sticker_text_"; otherwise contents stays empty.
                selectedPaths.firstOrNull()?.let {
                    if (it.startsWith("sticker_text_")) {
                        val jsonStr =
                            Prefs.getInstance().getString("text_info_$it")
                        // A missing or malformed JSON entry is swallowed, leaving contents empty
                        // instead of stopping the completion.
                        try {
                            val jsonObject = JSONObject(jsonStr)
                            val textArray = jsonObject.getJSONArray("tags")
                            if (textArray.length() > 0) {
                                val result = ArrayList<String>()
                                for (i in 0 until textArray.length()) {
                                    result.add(textArray.getString(i))
                                }
                                contents.addAll(result)
                            }
                        } catch (_: Throwable) {
                        }
                    }
                }
                // templateIds lines up with selectedPaths index by index; a path without a stored
                // templateId contributes null.
                for (path in selectedPaths) {
                    templateIds.add(getTemplateIdByPath(path))
                }
                makerProcess?.openSaveEditor(requireActivity(), selectedPaths, contents, templateIds, "text", "Text")

                // Runs inside the coroutine after openSaveEditor returns, and before the sheet is
                // dismissed.
                dismissCallback?.invoke()
                dismissAllowingStateLoss()
            }
        }

        binding!!.backBtn.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EmotionStickerChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reloading on every resume picks up stickers added or removed while this sheet was hidden.
     */
    override fun onResume() {
        super.onResume()

        loadData()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            // Height and peek height are both the screen height minus dpToPx(60f), so the sheet
            // opens at that full height. For example, if dpToPx returns 180 on a 2000px screen,
            // both become 1820.
            bottomSheet.layoutParams.height =
                resources.displayMetrics.heightPixels - dpToPx(60f)
            BottomSheetBehavior.from(bottomSheet).peekHeight =
                resources.displayMetrics.heightPixels - dpToPx(60f)
            view?.requestLayout()
        }
    }

    inner class StickerChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = PreviewCheckBinding.bind(itemView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker_choose, parent, false
            )

            return StickerViewHolder(view)
        }

        private fun showStickerEditPop(anchor: View, container: View, filePath: String) {
            // Empty paths get no menu.
            if (StringUtils.isEmpty(filePath)) return
            PackMenuHelper.showPopMenu(
                activity, container, "emotion_choose", anchor, filePath,
                object : PackMenuHelper.PackMenuListener {
                    override fun onDelete(path: String) {
                        // Removal from packs and local storage runs on IO. loadData then rereads
                        // the list, and its non-first branch drops the deleted path from
                        // selectedPaths.
                        viewLifecycleOwner.lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                UgcPackHelper.removeStickerFromPacks(path)
                                LocalStickerHelper.deleteTextSticker(path)
                            }
                            loadData()
                        }
                    }

                    override fun onOpen(path: String) {}
                    override fun onEdit(path: String) {}
                    override fun onLinkAction(keyword: String, link: String) {}
                })
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is StickerViewHolder) return

            val path = allPaths[position]
            // Captured when the row is bound. The click handler calls notifyItemChanged so the row
            // is rebound and this value matches the list again.
            val selected = selectedPaths.contains(path)
            holder.itemView.setOnClickListener {
                if (it.isFastClick()) return@setOnClickListener

                if (selected) {
                    selectedPaths.remove(path)
                } else {
                    selectedPaths.add(path)
                }
                // Hides the bottom container, which holds the complete button, when nothing is
                // selected.
                binding!!.bottomContainer.setGone(selectedPaths.isEmpty())
                notifyItemChanged(position)
            }

            holder.itemView.setOnLongClickListener { itemView: View ->
                EventLogger.logEvent(requireContext(), "TextChoose", "Item", "Long", "Click")
                // The popup is anchored on the item but attached to the dialog window's decor
                // view. If there is no window, nothing is shown.
                dialog?.window?.decorView?.let {
                    showStickerEditPop(itemView, it, path)
                }
                true
            }

            holder.binding.let {
                // Sdcard paths load as file URIs; every other path is resolved through
                // StickerUriHelper.
                val uri = if (UriUtils.isSdcardPath(path)) {
                    Uri.fromFile(File(path))
                } else {
                    StickerUriHelper.getStickerUri(path)
                }

                ImageLoader.loadUri(it.preview, uri)
                it.checkBtn.setGone(!selected)
            }
        }

        override fun getItemCount() = allPaths.size

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        logPageActions("TextChoose", "Dlg", "Show")
    }

    private suspend fun fetchAllPaths(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            val ret = ArrayList<String>()
            // The stored order is discarded. Sorting gives a stable grid order across reloads,
            // e.g. ["b","a"] becomes ["a","b"].
            Collections.addAll(ret, *Prefs.getInstance().getStringArray("TextStickerKey"))
            ret.sort()
            return@withContext ret
        }
    }

    /**
     * Reads the "text_info_<path>" JSON and returns its "templateId" through the labelled return
     * out of withContext. Any exception, such as a missing entry or bad JSON, yields null via
     * getOrNull.
     */
    private suspend fun getTemplateIdByPath(path: String?) = withContext(Dispatchers.IO) {
        runCatching {
            "text_info_$path".let {
                val prefsDetail = Prefs.getInstance().getString(it)
                return@withContext JSONObject(prefsDetail).getString("templateId")
            }
        }.getOrNull()
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            val loadPaths = fetchAllPaths()
            allPaths.clear()
            allPaths.addAll(loadPaths)
            if (firstLoad) {
                firstLoad = false
                selectedPaths.addAll(allPaths)
            } else {
                // Later loads keep the current selection but drop paths that are no longer listed,
                // e.g. after a delete.
                selectedPaths.removeAll {
                    !allPaths.contains(it)
                }
            }
            // Uses a full refresh because the list may have changed in any way.
            adapter?.notifyDataSetChanged()
            binding!!.bottomContainer.setGone(selectedPaths.isEmpty())
        }
    }
}
