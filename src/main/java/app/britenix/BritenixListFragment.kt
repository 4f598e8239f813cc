/*
 * Shows a paged two-column grid of entries for a tag taken from the fragment arguments. The
 * "title" argument fills the header, and clicking the header finishes the host activity. The tag
 * is passed to the view model through setKeyword before its pagingFlow is collected, and each
 * PagingData it emits is submitted to a lazily built adapter. A second collector watches the
 * adapter's load state and shows the loading indicator only while a refresh is loading. Tapping an
 * item opens BritenixPreviewDialog in the child fragment manager and logs the entity's color.
 */
package app.britenix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import talleto.BritenixListAdapter
import app.databinding.ListPageBinding
import britenix2.BritenixViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.extensions.logPageActions
import logging.Logger
import app.feedback.BaseFragment

/**
 * 颜文字列表。
 */
class BritenixListFragment : BaseFragment() {

    private var binding: ListPageBinding? = null

    private val viewModel: BritenixViewModel by viewModels()
    /**
     * Built on first access in onViewCreated and kept by the fragment, so a recreated view reuses
     * the same adapter and its click listener.
     */
    private val adapter by lazy {
        BritenixListAdapter().apply {
            setOnItemClickListener { entity ->
                logPageActions("BritenixList", "Item", "Click")
                //跳转详情
                BritenixPreviewDialog.show(
                    childFragmentManager,
                    entity,
                )
                Logger.log("BritenixListF", "entity color = ${entity.color}")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ListPageBinding.bind(
            inflater.inflate(R.layout.fragment_list_britenix, container, false)
        )

        logPageActions("BritenixList", "Open")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title")
        // A missing tag becomes an empty string, so setKeyword always gets a non-null value.
        val tag = arguments?.getString("tag") ?: ""
        binding?.run {
            this.title.setText(title)
            this.recyclerView.layoutManager = GridLayoutManager(context, 2)
            this.recyclerView.adapter = adapter
            this.title.setOnClickListener { onBackClick(it) }
        }
        viewModel.setKeyword(tag)
        // Tied to the view lifecycle, so both collectors stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // collectLatest cancels a pending submitData when newer PagingData arrives.
            viewModel.pagingFlow.collectLatest {
                adapter.submitData(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest {
                binding?.run {
                    // INVISIBLE rather than GONE keeps the indicator's space in the layout when it
                    // is hidden.
                    loading.visibility = when {
                        it.refresh is LoadState.Loading -> View.VISIBLE
                        else -> View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Finishes the whole host activity instead of popping this fragment.
     */
    private fun onBackClick(view: View) {
        activity?.finish()
    }
}
