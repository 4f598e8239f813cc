/*
 * Shows Tenor search results for a single keyword in a three-column staggered grid, and records
 * that keyword in an activity-scoped history view model when the fragment is created. Searches go
 * through requestSearch with a source tag ("OnResume", "OnPull" or "OnLoadMore"). The result view
 * model returns that tag as the portal of a Success state, and renderResult uses it to decide
 * between replacing the list and appending to it. While the view is at least STARTED, observeData
 * collects three flows: results, the loading flag that drives the swipe-refresh spinner, and
 * load-state values that update the adapter footer. The binding exists only from onCreateView to
 * onDestroyView, so any requireBinding call must happen within that window.
 */
package app.search.tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.GooglePlayHelper
import app.analytics.EventLogger
import app.databinding.HeaderTenorResultBinding
import app.databinding.TenorSearchResultBinding
import app.nav.ContentOpener
import app.ui.extensions.logPageActions
import app.util2.ViewUtils
import com.bratelio.sticker.feed.BaseViewHolder.ViewHolderCallback
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import kotlinx.coroutines.launch

class TenorSearchResultFragment : Fragment() {
    companion object {
        /**
         * The keyword is stored in the arguments bundle under "keyword", so it survives fragment
         * recreation, and onCreate reads it back with the same key.
         */
        fun newInstance(keyword: String): TenorSearchResultFragment {
            val fragment = TenorSearchResultFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    private var keyword: String? = null
    private var binding: TenorSearchResultBinding? = null
    private var adapter: TenorTrendingAdapter? = null
    /**
     * Holds the last Success object rendered, compared by identity (!==), so the same object
     * reaching the collector again is not rendered twice.
     */
    private var lastHandledState: TenorSearchResultState.Success? = null

    private val resultViewModel: TenorSearchResultViewModel by viewModels()
    private val keywordViewModel: TenorSearchHistoryViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments hold no keyword, nothing is recorded in the history and onResume starts
        // no search.
        keyword = arguments?.getString("keyword")
        keyword?.let {
            keywordViewModel.record(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        state: Bundle?
    ): View {
        binding = TenorSearchResultBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so the fragment keeps no reference to a destroyed view hierarchy; later
        // binding access goes through the null-aware helpers.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // requestSearch drops an "OnResume" request when the adapter already has items, so coming
        // back to this screen keeps the loaded results.
        keyword?.let { requestSearch("OnResume") }
        adapter?.filterFavorites()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeData()
    }

    private fun setupList() {
        val inflater = layoutInflater
        val tenorAdapter = TenorTrendingAdapter(inflater)
        tenorAdapter.setOnItemClick { id, media, tag ->
            logPageActions("AnimSearch", "Result", "Item", "Click")
            // The preload URL is null when either media or its nanogif is null.
            val preload = StickerDetailPreLoadData(
                id,
                media?.nanogif?.url
            )
            ContentOpener.openStickerTagged(
                context,
                tag, null, null, preload, false,
                "AnimSearch", ArrayList()
            )
        }
        tenorAdapter.setListener(object : ViewHolderCallback {
            override fun onFooterAction(code: Int) {
                // Code 1 opens the Play link and logs the click, code 2 requests the next page,
                // and code 3 logs that the footer was shown.
                when (code) {
                    1 -> {
                        GooglePlayHelper.openUrlDefault(
                            activity,
                            GooglePlayHelper.getFooterGpLink(),
                            true
                        )
                        EventLogger.logWithParams(
                            activity,
                            "Footer",
                            EventLogger.singleMap("index", "MemeEditor_Template"),
                            "GP"
                        )
                    }

                    2 -> requestMoreOf("OnLoadMore")

                    3 -> EventLogger.logWithParams(
                        activity,
                        "Footer",
                        EventLogger.singleMap("index", "MemeEditor_Template"),
                        "GP",
                        "Show"
                    )
                }
            }

            override fun onRetry() {
                requestMoreOf("OnLoadMore")
            }
        })
        this.adapter = tenorAdapter

        val swipeRefreshLayout = requireBinding().swipeRefresh
        swipeRefreshLayout.setOnRefreshListener { this.refreshOnPull() }
        ViewUtils.setSwipeColors(swipeRefreshLayout)
        val recyclerView = requireBinding().recyclerView
        recyclerView.setLayoutManager(
            StaggeredGridLayoutManager(
                3,
                StaggeredGridLayoutManager.VERTICAL
            )
        )
        recyclerView.setAdapter(tenorAdapter)
        // The header is inflated against the RecyclerView without being attached, so it gets
        // matching layout params, and the adapter decides where to place it.
        val headerBinding =
            HeaderTenorResultBinding.inflate(inflater, requireBinding().recyclerView, false)
        headerBinding.title.setText(if (keyword != null) keyword else "")
        tenorAdapter.setHeaderView(headerBinding.getRoot())
    }

    private fun refreshOnPull() {
        this.requestSearch("OnPull")
        logPageActions("TenorResult", "Refresh", "Pull")
    }

    private fun requestMoreOf(source: String) {
        this.requestSearch(source)
    }

    private fun requestSearch(source: String) {
        // A null adapter makes isEmpty == false evaluate to false, so an "OnResume" request still
        // runs before setupList has created the adapter.
        if (source == "OnResume" && adapter?.isEmpty == false) {
            return
        } else if (source == "OnLoadMore") {
            logPageActions("TenorResult", "Result", "LoadMore")
        }
        // keyword must be non-null at this point, because !! throws otherwise.
        resultViewModel.search(keyword!!, source)
    }

    private fun renderResult(success: TenorSearchResultState.Success) {
        val adapter = this.adapter ?: return
        // Items with a null or blank id, or an id in the reported set, are dropped. For example,
        // ids [a, "", b] with reported {b} leave only a.
        val existingIds = ReportedIdStore.getReportedIds()

        val items = success.data
            .filter { !it.id.isNullOrBlank() && !existingIds.contains(it.id) }
            .map { TenorTrendingAdapter.SearchResultItem(it) }

        // Any portal other than these three leaves the adapter unchanged.
        when (success.portal) {
            "OnResume", "OnPull" -> {
                adapter.clearItems()
                adapter.appendItems(items)
                adapter.notifyDataSetChanged()
            }

            "OnLoadMore" -> {
                adapter.appendItems(items)
                adapter.insertItemsOrRefresh(items, true)
            }
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all three collectors when the view falls below STARTED and
            // relaunches them when it returns, which is why lastHandledState guards against
            // rendering the same result twice.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    resultViewModel.searchResults.collect { state ->
                        if (state is TenorSearchResultState.Success && state !== lastHandledState) {
                            lastHandledState = state
                            handleResultOf(state)
                        }
                    }
                }
                launch {
                    resultViewModel.loading.collect { isLoading ->
                        requireBindingOf().swipeRefresh.isRefreshing = isLoading
                    }
                }
                launch {
                    resultViewModel.loadState.collect { position ->
                        bindingOrNullOf()?.recyclerView?.post { scrollToPosition(position) }
                    }
                }
            }
        }
    }

    private fun bindingOrNullOf(): TenorSearchResultBinding? {
        return binding
    }

    private fun requireBindingOf(): TenorSearchResultBinding {
        return requireBinding()
    }

    private fun scrollToPosition(position: Int) {
        val adapter = adapterOf() ?: return
        // The emitted value is handed straight to the adapter footer update.
        adapter.updateFooterStateAndNotify(position, true)
    }

    private fun adapterOf(): TenorTrendingAdapter? {
        return adapter
    }

    private fun handleResultOf(state: TenorSearchResultState.Success) {
        renderResult(state)
    }

    private fun requireBinding(): TenorSearchResultBinding {
        // Throws IllegalStateException if called outside the window between onCreateView and
        // onDestroyView.
        return checkNotNull(binding)
    }
}
