/*
 * Shows search results for one keyword in a three-column staggered grid, fed by a
 * SearchStickerViewModel that is keyed by the anim flag. Each resume calls loadStickers: with an
 * empty list it asks the ViewModel to search, and with items already shown it only removes
 * stickers or authors reported since. Results arrive in the observer set up in observeViewModel,
 * which filters out reported content, builds feed items and updates the adapter and its footer
 * state. The adapter draws text styles through textRenderer, which renders the text in a temporary
 * StyleEditText inside editorContainer and caches the 512-pixel result per style in the ViewModel.
 */
package com.bratelio.sticker.moudle.search

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventLogger
import app.sticker.api.SearchApi
import app.feedback.BaseFragment
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import core.AppContext
import app.databinding.SearchStickerBinding
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import feed.item.FeedItem
import kotlinx.coroutines.launch
import app.ads.GooglePlayHelper
import app.ads.LocalStickerHelper
import app.ads.UserFollowHelper
import app.nav.ContentOpener
import style.StyleListRepository
import search.suggest.GenericItem
import search.suggest.MixStickerItem
import search.suggest.SearchStickerAdapter
import search.suggest.StickerItem

class SearchStickerFragment : BaseFragment() {

    companion object {
        /**
         * Only the keyword goes into the arguments; onCreate reads it back under the same
         * "keyword" key.
         */
        fun newInstance(keyword: String): SearchStickerFragment {
            return SearchStickerFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
        }
    }

    private var keyword: String? = null
    private var anim: Boolean = false

    private var _binding: SearchStickerBinding? = null
    private lateinit var viewModel: SearchStickerViewModel
    private var adapter: SearchStickerAdapter? = null
    /**
     * Renders text in a given Material's style into a 512x512 bitmap and hands it to the callback.
     * thumbnailCache maps each Material to the last (text, bitmap) pair drawn for it, so a call
     * only hits the cache when both the style and the text match. On a miss, the bitmap comes from
     * a live editor that is captured 50 ms later.
     */
    private val textRenderer: (String, Material, (Material, Bitmap) -> Unit) -> Unit =
        fun(
            text: String,
            namedTextStyle: Material,
            callback: (Material, Bitmap) -> Unit,
        ) {
            // Ratio of screen width to the 512-pixel canvas; for example, a 1080-pixel screen
            // gives 1080 / 512 ≈ 2.11.
            val scaleSize = IoUtils.getScreenWidth(AppContext.getContext()) * 1f / 512
            // Takes the same lock as the write further down, so a lookup never sees a half-written
            // entry.
            synchronized(viewModel.thumbnailCache) {
                if (viewModel.thumbnailCache.containsKey(namedTextStyle)) {
                    val pair = viewModel.thumbnailCache[namedTextStyle]!!
                    if (TextUtils.equals(pair.first, text)) {
                        callback(namedTextStyle, pair.second)
                        return
                    }
                }
            }
            // The editor has to sit in the view tree so it can be laid out and captured; every
            // path below removes it again.
            val editor = createEditor()
            IoUtils.getScreenWidth(context)
            // The `!!` throws if the Material has no textStyle, before any editor work is
            // scheduled.
            namedTextStyle.textStyle!!.let {
                editor.setFontResId(it.getFontResId(AppContext.getContext()))
                editor.setStyle(
                    it.styleTextColor,
                    it.styleTextStrokeColor,
                    it.styleTextBgColor,
                    it.styleTextShadow,
                )
                editor.setText(text)
                editor.setFontSize(TextStyle.web512PxToPhoneSp(it.fontSize))
                editor.setStyle(
                    it.styleTextColor,
                    it.styleTextStrokeColor,
                    it.styleTextBgColor,
                    it.styleTextShadow
                )
                editor.setText(text)
                // Styling and capture run 50 ms later on the editor's message queue; the callback
                // is therefore always asynchronous on a cache miss.
                editor.postDelayed({
                    editor.setStyle(
                        it.styleTextColor,
                        it.styleTextStrokeColor,
                        it.styleTextBgColor,
                        it.styleTextShadow,
                    )
                    // If no screenshot can be taken, the editor is removed and the callback is
                    // never called.
                    var bitmap = editor.getScrollScreenShot() ?: run {
                        removeEditor(editor)
                        return@postDelayed
                    }
                    try {
                        // Dividing by scaleSize brings the capture back to the 512 scale; for
                        // example, a 1080-pixel-wide capture on a 1080-pixel screen becomes 1080 /
                        // 2.11 ≈ 512.
                        val w = (bitmap.width / scaleSize).toInt()
                        val h = (bitmap.height / scaleSize).toInt()
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true)
                        // The output is always 512x512, and fitBitmapToRegion sets the matrix so
                        // that the scaled text lands inside the Material's region.
                        val canvasBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(canvasBitmap)
                        val region = namedTextStyle.region
                        val matrix = Matrix()
                        StyleEditText.fitBitmapToRegion(matrix, bitmap, 512f, region, true)
                        canvas.drawBitmap(bitmap, matrix, null)
                        // Stores the text together with the bitmap, so a later call for this style
                        // with different text renders again and overwrites the entry.
                        synchronized(viewModel.thumbnailCache) {
                            viewModel.thumbnailCache[namedTextStyle] = Pair(text, canvasBitmap)
                        }
                        callback(namedTextStyle, canvasBitmap)
                    } catch (e: Exception) {
                        // a failed render leaves the callback uncalled
                    } finally {
                        // Runs after both success and exception, so no editor stays attached to
                        // editorContainer.
                        removeEditor(editor)
                    }
                }, 50)
            }
        }

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding: SearchStickerBinding get() = _binding!!
    /**
     * Inflates a fresh editor layout into editorContainer with MATCH_PARENT in both directions
     * (-1) and returns its StyleEditText with id text, throwing if that view is absent.
     */
    private fun createEditor(): StyleEditText {
        val await = LayoutInflater.from(context)
            ?.inflate(R.layout.fragment_mix_tool_editor_creator, binding.editorContainer, false)
        binding.editorContainer.addView(await, ViewGroup.LayoutParams(-1, -1))
        val text = await?.findViewById<StyleEditText>(R.id.text)
        text?.requestLayout()
        return text!!
    }

    /**
     * Assumes the StyleEditText sits two levels below the inflated root, so the root's parent is
     * editorContainer; the whole inflated layout is removed.
     */
    private fun removeEditor(editor: StyleEditText) {
        (editor.parent.parent.parent as ViewGroup).removeView(editor.parent.parent as View)
    }

    /**
     * Builds the adapter for the current keyword and wires click, footer and pull-to-refresh
     * handling; the `!!` throws when the fragment was created without a keyword.
     */
    private fun setupAdapter() {
        keyword!!.let { keyword ->
            val newAdapter = SearchStickerAdapter(
                keyword,
                viewLifecycleOwner,
                textRenderer,
                layoutInflater
            )
            newAdapter.setFooterHasMore(false)
            // A sticker click logs the event, opens the detail page with the large thumbnail as
            // preload data, and records the id against the adapter's keyword.
            newAdapter.stickerClickListener = {
                val params = mapOf("portal" to "Search")
                logPageEvent(
                    "Search",
                    params,
                    "Sticker",
                    "Item",
                    "Click",
                )
                ContentOpener.openStickerSized(
                    AppContext.getContext(),
                    it.id,
                    null,
                    null,
                    StickerDetailPreLoadData(it.url, it.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)),
                    false,
                    "search",
                    it.isHD,
                    it.anim
                )
                SearchApi.recordTopResult(it.id, newAdapter.keyword)
                SearchApi.recordTopSearch(it.id, newAdapter.keyword)
            }
            newAdapter.mixClickListener = { mixSticker ->
                EventLogger.logWithParams(
                    activity,
                    "Search",
                    hashMapOf("portal" to "MixSticker"),
                    "Sticker",
                    "Item",
                    "Click"
                )
                ContentOpener.openMixSticker(context, mixSticker, "MixSticker")
            }
            // Footer actions are numeric: 1 opens the footer store link and logs it, 2 loads the
            // next page, 3 logs that the footer was shown, and any other value is ignored.
            newAdapter.setListener(object : BaseViewHolder.ViewHolderCallback {
                override fun onFooterAction(action: Int) {
                    when (action) {
                        1 -> {
                            GooglePlayHelper.openUrlDefault(
                                activity,
                                GooglePlayHelper.getFooterGpLink(),
                                true,
                            )
                            EventLogger.logWithParams(
                                activity,
                                "Footer",
                                EventLogger.singleMap("index", "Search_Sticker"),
                                "GP"
                            )
                        }

                        2 -> {
                            loadStickers("onLoadMore", refresh = false, fromCache = false)
                        }

                        3 -> {
                            EventLogger.logWithParams(
                                activity,
                                "Footer",
                                EventLogger.singleMap("index", "Search_Sticker"),
                                "GP",
                                "Show"
                            )
                        }

                        else -> {}
                    }
                }

                // Retries the next page the same way as footer action 2.
                override fun onRetry() {
                    lifecycleScope.launch {
                        loadStickers("onLoadMore", refresh = false, fromCache = false)
                    }
                }
            })
            // Sets the fragment's field; inside run below, `adapter` refers to the RecyclerView's
            // own adapter property instead.
            adapter = newAdapter
            binding.recyclerView.run {
                layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                adapter = newAdapter
            }
            // Pull-to-refresh passes fromCache = true, so it never takes the local-filter shortcut
            // in loadStickers and always asks the ViewModel for a refreshed search.
            binding.refreshLayout.setOnRefreshListener {
                loadStickers("onPull", refresh = true, fromCache = true)
            }
            adapter?.updateFooterState(0)
            adapter?.updateFooterState(1)
        }
    }

    /**
     * The path depends on the flags and the list. A refresh that is not from cache, on a non-empty
     * list, only removes items whose author or sticker id has been reported and returns without a
     * request. Any other call sets footer state 2, shows the spinner when refresh is true, and
     * calls viewModel.search. For example, the first onResume on an empty list searches, while a
     * later resume with 30 items shown only filters them.
     */
    private fun loadStickers(
        eventPortal: String,
        refresh: Boolean,
        fromCache: Boolean,
    ) {
        adapter?.let {
            // with items already shown, only drop the ones reported since they were loaded
            if (refresh && !fromCache && it.getItems2().isNotEmpty()) {
                val blockedStickerIds = LocalStickerHelper.getReportedStickerIds()
                val reportedUserIds = UserFollowHelper.getReportedUserIds()
                // Here a blank authorId is not matched against reported users; only a non-blank
                // author or the sticker id can cause removal.
                val needRemoveItems = it.getItems2().filter { item ->
                    item is StickerItem && ((!item.onlineSticker.authorId.isNullOrBlank()
                            && reportedUserIds.contains(item.onlineSticker.authorId))
                            || blockedStickerIds.contains(item.onlineSticker.id))
                }
                it.removeItemList(needRemoveItems)
                it.notifyDataSetChanged()
                return
            }
            it.updateFooterState(2)
        }
        EventLogger.logEvent(activity, "Search", "Sticker", "Request", "Start")
        // The spinner is cleared again by either result branch in observeViewModel.
        binding.refreshLayout.isRefreshing = refresh
        viewModel.search(refresh, keyword!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init
        arguments?.let {
            keyword = it.getString("keyword")
            // getBoolean returns false when the key is absent, and newInstance never puts it.
            anim = it.getBoolean("anim")
        }
        // Keying by anim keeps two separate ViewModel instances in this fragment's store, one for
        // "true" and one for "false".
        val vmKey = anim.toString()
        viewModel = ViewModelProvider(this).get(vmKey, SearchStickerViewModel::class.java)
        // Starts loading the style list at creation, before the adapter asks textRenderer for
        // style previews.
        StyleListRepository.instance.preload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SearchStickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view; the fragment and its adapter field outlive it.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen re-applies the report filter without
        // a new search once results are shown.
        loadStickers("FirstIn", refresh = true, fromCache = false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        observeViewModel()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        // Observes with the view's lifecycle, so delivery stops when the view is destroyed and
        // starts again with a new view.
        viewModel.results.observe(viewLifecycleOwner, FunctionObserver { state ->
            when (state) {
                is SearchStickerViewModel.SearchState.Success -> {
                    this@SearchStickerFragment.binding.refreshLayout.isRefreshing = false
                    val adapter = this@SearchStickerFragment.adapter ?: return@FunctionObserver
                    // Footer state 4 marks an empty or null result and state 1 any non-empty
                    // result; the adapter interprets the numbers.
                    val newState = when {
                        state.stickers.isNullOrEmpty() -> 4
                        else -> 1
                    }
                    adapter.updateFooterState(newState)
                    val reportedUserIds = UserFollowHelper.getReportedUserIds()
                    val blockedStickerIds = LocalStickerHelper.getReportedStickerIds()
                    val items = mutableListOf<FeedItem<*>>()
                    // After each run of mix stickers, a GenericItem goes before the next regular
                    // sticker. For example, mix, mix, s1, mix, s2 becomes Mix, Mix, Generic, S1,
                    // Mix, Generic, S2, and a run of mixes at the very end gets none.
                    var addMaker = false
                    // Drops null entries, stickers with a null authorId, and any sticker whose
                    // author or id is reported.
                    state.stickers.orEmpty().filter { item ->
                        // 本地过滤
                        item?.authorId != null && !reportedUserIds.contains(item.authorId)
                                && !blockedStickerIds.contains(item.id)
                    }.forEach { item ->
                        when (item) {
                            is OnlineStickerMix -> {
                                items.add(MixStickerItem(item))
                                addMaker = true
                            }

                            else -> {
                                if (addMaker) {
                                    items.add(GenericItem(Unit))
                                    addMaker = false
                                }
                                items.add(StickerItem(item))
                            }
                        }
                    }
                    // When hasMore is true, the list is cleared and replaced by this batch, or
                    // left empty. Otherwise the batch is appended and refreshItems is called with
                    // the same list.
                    if (state.hasMore) {
                        adapter.clearItems()
                        if (state.stickers.isNullOrEmpty()) {
                            logPageActions("Search", "Sticker", "Request", "Result", "Empty")
                        } else {
                            logPageActions("Search", "Sticker", "Request", "Result", "Succ")
                            adapter.appendItems(items)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        logPageActions("Search", "Sticker", "Request", "Result", "Succ")
                        adapter.appendItems(items)
                        adapter.refreshItems(items)
                    }
                }

                is SearchStickerViewModel.SearchState.Error -> {
                    this@SearchStickerFragment.binding.refreshLayout.isRefreshing = false
                    logPageActions("Search", "Sticker", "Request", "Result", "Failed")
                    // Footer state 3 is set only when the adapter already holds items; on an empty
                    // list the error only stops the spinner and logs.
                    adapter?.takeIf { !it.isEmpty }
                        ?.updateFooterState(3)
                }
            }
        })
    }
}
