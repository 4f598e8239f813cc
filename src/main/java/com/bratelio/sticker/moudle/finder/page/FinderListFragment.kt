/*
 * Shows a paged list of search results for one keyword. The keyword is passed in through the
 * fragment arguments and handed to the view model once the view exists. The view model's page
 * stream feeds the list adapter, and the adapter's load states drive the swipe-refresh indicator
 * and the empty view. Pulling to refresh reloads the list through the adapter.
 */
package com.bratelio.sticker.moudle.finder.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import finder5.FinderListAdapter
import app.feedback.BaseFragment
import app.databinding.FragmentListFinderBinding
import app.ui.extensions.logPageActions
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import finder3.FinderListViewModel

class FinderListFragment : BaseFragment() {

    private val viewModel: FinderListViewModel by viewModels()

    private var binding: FragmentListFinderBinding? = null

    /**
     * Built on first access through AdapterFactory, so one adapter lives for the fragment instance
     * and is reattached each time the view is recreated.
     */
    private val adapter: FinderListAdapter by lazy(AdapterFactory)
    private object AdapterFactory : () -> FinderListAdapter {
        override fun invoke(): FinderListAdapter {
            return FinderListAdapter()
        }
    }

    companion object {
        /**
         * The keyword goes into the arguments under "keyword" because onViewCreated reads it back
         * from there, and arguments are restored by the framework when the fragment is recreated.
         */
        fun newInstance(keyword: String): FinderListFragment {
            return FinderListFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logPageActions("FinderSearch", "Result", "Show")
        binding = FragmentListFinderBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val keyword = arguments?.getString("keyword") ?: ""
        // Set before the page stream below is collected.
        viewModel.keyword = keyword

        binding?.recyclerView?.adapter = adapter
        binding?.refresh?.setOnRefreshListener {
            onRefresh()
        }

        // submit data to adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished submitData when newer paging data arrives; the
            // view lifecycle scope stops collection when the view is destroyed.
            viewModel.pages.collectLatest {
                adapter.submitData(it)
            }
        }
        // show the refresh indicator while loading, and the empty view when nothing was loaded
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest {
                binding?.refresh?.isRefreshing = it.refresh is LoadState.Loading
                // While a refresh is loading, the empty view keeps its last state; once the
                // refresh ends, zero loaded items show it and any items hide it.
                if (it.refresh !is LoadState.Loading)
                    binding?.empty?.visibility = if (adapter.snapshot().items.isNotEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    private fun onRefresh() {
        // Reloads from the start; the load-state collector then sees Loading and shows the
        // indicator.
        adapter.refresh()
    }
}
