/*
 * Shows a two-column staggered grid of trending Tenor stickers inside a pull-to-refresh container,
 * with a horizontal strip of category tags as the grid's header. Every load goes through
 * loadStickers with a portal string ("OnResume", "OnPull" or "OnLoadMore"). That string comes back
 * on the success result, where applyResult uses it to decide whether to replace or append the
 * grid's items. Results, tags, the refresh spinner and the footer state arrive as flows, collected
 * only while the view is at least STARTED. setupViews runs in onViewCreated, before onResume calls
 * loadStickers, so the adapters exist when the first load starts.
 */
package app.search.tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.GooglePlayHelper
import app.analytics.EventLogger
import app.databinding.FragmentTrendingCategoriesBinding
import app.databinding.TrendingCategoriesBinding
import app.nav.ContentOpener
import app.sticker.feed.SelectableListItem
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.ViewUtils
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorTrendingCategoriesFragment : SelectableListItem() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads below depend on running
     * inside that window.
     */
    private var binding: FragmentTrendingCategoriesBinding? = null
    /**
     * Header row inflated in setupViews and passed to the trending adapter, which owns its
     * placement.
     */
    private var trendingBinding: TrendingCategoriesBinding? = null

    /**
     * Scoped to this fragment, so trending results and paging state outlive a destroyed view but
     * not the fragment.
     */
    private val tenorViewModel: TenorTrendingViewModel by viewModels(
        ownerProducer = { this@TenorTrendingCategoriesFragment },
    )
    private val categoriesViewModel: TenorCategoriesModel by viewModels(
        ownerProducer = { this@TenorTrendingCategoriesFragment },
    )
    /**
     * Shared at activity scope; a tag click only writes the keyword here and starts no load in
     * this fragment.
     */
    private val trendingViewModel: TenorKeywordViewModel by activityViewModels()

    /**
     * Null until setupViews runs; applyResult returns early while it is null.
     */
    private var adapter: TenorTrendingAdapter? = null
    private var tagAdapter: TenorCategoriesAdapter? = null

    companion object {
        fun newInstance() = TenorTrendingCategoriesFragment()
    }

    private fun setupViews() {
        val trendingAdapter = TenorTrendingAdapter(layoutInflater)
        // Opens the sticker detail with the document and the item's nanogif URL as preload data,
        // tagged with source "tenor".
        trendingAdapter.setOnItemClick { document, item, sourcePath ->
            logPageActions("Tenor", "Item", "Click")
            val previewData = StickerDetailPreLoadData(document, item?.nanogif?.url)
            ContentOpener.openStickerTagged(context, sourcePath, null, null, previewData, false, "tenor", ArrayList())
        }
        // Both the load-more footer action and retry ask for the next page with portal
        // "OnLoadMore", so applyResult appends their results instead of replacing the grid.
        trendingAdapter.setListener(object : BaseViewHolder.ViewHolderCallback {
            override fun onFooterAction(callbackType: Int) {
                // 1: footer clicked, 2: load more, 3: footer shown
                when (callbackType) {
                    1 -> {
                        val url = GooglePlayHelper.getFooterGpLink()
                        GooglePlayHelper.openUrlDefault(activity, url, true)
                        EventLogger.logWithParams(
                            activity, "Footer", EventLogger.singleMap("index",
                                "Tenor_Trending"), "GP"
                        )
                    }
                    2 -> loadStickers("OnLoadMore")
                    3 -> {
                        EventLogger.logWithParams(
                            activity, "Footer", EventLogger.singleMap("index",
                                "Tenor_Trending"), "GP", "Show"
                        )
                    }
                }
            }

            override fun onRetry() {
                loadStickers("OnLoadMore")
            }
        })
        adapter = trendingAdapter

        val categoriesAdapter = TenorCategoriesAdapter()
        categoriesAdapter.setOnCategoryClick { tag ->
            logPageActions("Animate", "Tag", "click")
            logPageEvent("AnimSearch", mapOf("portal" to "tag"), "Result", "Show")
            trendingViewModel.selectKeyword(tag)
        }
        tagAdapter = categoriesAdapter

        // Two vertical columns; items of different heights fill whichever column is shorter.
        binding!!.trendingRecyclerView.run {
            val layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            this.layoutManager = layoutManager
            adapter = this@TenorTrendingCategoriesFragment.adapter
        }
        binding!!.refreshContainer.run {
            ViewUtils.setSwipeColors(this)
            setOnRefreshListener { onPullRefresh() }
        }

        // Inflated against the grid for layout params but not attached, since the adapter places
        // it as its header row.
        trendingBinding = TrendingCategoriesBinding.inflate(layoutInflater, binding!!.trendingRecyclerView, false)
        trendingBinding?.categoriesRecyclerView?.run {
            this.adapter = tagAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        adapter?.setHeaderView(trendingBinding!!.root)
    }

    /**
     * When the adapter already holds items, a resume only runs filterFavorites and skips the
     * network load. For example, returning with 20 stickers shown just filters them, while the
     * first resume with an empty grid loads with "OnResume", which applyResult treats as a full
     * replace.
     */
    private fun loadStickers(portal: String) {
        val currentAdapter = adapter
        if (portal == "OnResume" && currentAdapter != null && !currentAdapter.isEmpty()) {
            currentAdapter.filterFavorites()
            return
        }
        if (portal == "OnLoadMore") logPageActions("TenorTrend", "Trend", "LoadMore")
        // The same flag picks the result shape in applyResult, so the loader and the reader always
        // agree.
        if (FeatureToggles.isEnabled) {
            tenorViewModel.loadTrendingStickers(portal)
        } else {
            tenorViewModel.loadTrending(portal)
        }
        // Tags are fetched only while the strip is empty, so pulls and page loads stop refetching
        // once tags have arrived.
        if ((tagAdapter?.getItemCount() ?: 0) == 0) {
            categoriesViewModel.fetch()
        }
    }

    private fun onPullRefresh() {
        logPageActions("TenorTrend", "Refresh", "Pull")
        loadStickers("OnPull")
    }

    private fun applyResult(result: TenorResult.Success) {
        val adapter = adapter ?: return
        if (FeatureToggles.isEnabled) {
            // A null sticker list gives null items, and null entries inside the list are dropped.
            val items = result.stickers?.filterNotNull()?.map { TenorTrendingAdapter.StickerItem(it) }
            when (result.portal) {
                "OnPull", "OnResume" -> {
                    adapter.clearItems()
                    adapter.appendItems(items)
                    adapter.notifyDataSetChanged()
                }
                "OnLoadMore" -> {
                    adapter.appendItems(items)
                    adapter.insertItemsOrRefresh(items, true)
                }
            }
        } else {
            // Drops items with a null or blank id and items whose id was reported; ids ["a", "",
            // "b"] with reported {"b"} keep only "a".
            val reportedIds = ReportedIdStore.getReportedIds()
            val filtered = result.data.filter {
                !it.id.isNullOrBlank() && it.id !in reportedIds
            }.map { TenorTrendingAdapter.TrendingResultItem(it) }
            // Any portal other than these three leaves the grid unchanged.
            when (result.portal) {
                "OnPull", "OnResume" -> {
                    adapter.clearItems()
                    adapter.appendItems(filtered)
                    adapter.notifyDataSetChanged()
                }
                "OnLoadMore" -> {
                    adapter.appendItems(filtered)
                    adapter.insertItemsOrRefresh(filtered, true)
                }
            }
        }
    }

    /**
     * Selection state has no effect on this page.
     */
    override fun setChecked(isChecked: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTrendingCategoriesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not held while the fragment lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; loadStickers decides between a full load and filtering favorites.
        loadStickers("OnResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeData()
    }

    private fun observeData() {
        // The four collectors are cancelled when the view stops and restarted when it starts, so
        // no updates reach a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // An error ends this collector silently; only Success states touch the grid,
                    // and other states are ignored.
                    tenorViewModel.uiState
                        .catch { }
                        .collect { state ->
                            if (state is TenorResult.Success) {
                                applyResult(state)
                            }
                        }
                }
                launch {
                    categoriesViewModel.categoriesState
                        .catch { }
                        .collect { state ->
                            if (state is TagsResult.Success) {
                                // Replaces the tag strip's contents with the latest tags.
                                tagAdapter?.setCategories(state.tags)
                            }
                        }
                }
                launch {
                    tenorViewModel.loading.collect {
                        // Drives the pull-to-refresh spinner for every load, not only pulls.
                        binding!!.refreshContainer.isRefreshing = it
                    }
                }
                launch {
                    tenorViewModel.loadState.collect {
                        // Posted to the grid's queue so the footer update runs after its current
                        // work, and it is skipped once the view is gone.
                        binding?.trendingRecyclerView?.post {
                            adapter?.updateFooterStateAndNotify(it, true)
                        }
                    }
                }
            }
        }
    }
}
