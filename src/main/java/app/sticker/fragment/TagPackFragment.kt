/*
 * Shows a paged, vertical list of online sticker packs for one tag, with pull-to-refresh, a retry
 * footer and a title bar. The tag and title come from the fragment arguments in onCreate, and the
 * tag is handed to TagPackViewModel. Once the view exists, setupViews wires clicks and the list,
 * then initData collects the view model's pager into TagPackPagingAdapter and watches load states
 * to stop the refresh spinner. The binding lives only between onCreateView and onDestroyView.
 */
package app.sticker.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TagPackBinding
import app.nav.ContentOpener
import app.ui.extensions.logPageEvent
import com.bratelio.sticker.moudle.tag.TagPackPagingAdapter
import emotion.EmotionLoadStateAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TagPackFragment : Fragment() {

    /**
     * Non-null only while the view exists, so callbacks read it with ?. and late emissions do
     * nothing.
     */
    private var binding: TagPackBinding? = null

    private val viewModel: TagPackViewModel by viewModels()

    private var tag: String = ""
    private var title: String = ""

    /**
     * The adapter is a fragment field that outlives each view, so it gets the view lifecycle owner
     * through a lambda rather than a value taken at construction, when no view exists yet.
     */
    private val adapter = TagPackPagingAdapter { viewLifecycleOwner }

    private fun setupViews() {
        val binding = binding ?: return
        adapter.onPackClick = {
            logPageEvent("Packs", mapOf("portal" to tag), "Online", "Item", "Click")
            ContentOpener.openPackObject(requireActivity(), it, "TagPacks")
        }
        binding.swipeRefreshLayout.setOnRefreshListener { adapter.refresh() }
        binding.commonTitle.setTitleText(title)
        binding.commonTitle.getBackView().setOnClickListener { requireActivity().finish() }

        binding.contentRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.contentRv.adapter = adapter.withLoadStateFooter(
            EmotionLoadStateAdapter { adapter.retry() }
        )
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pager.collectLatest {
                adapter.submitData(it)
                binding?.apply {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
        // Stops the spinner once the refresh load is no longer Loading, whether it ended as
        // NotLoading or Error.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest {
                if (it.refresh !is LoadState.Loading) {
                    binding?.swipeRefreshLayout?.isRefreshing = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the tag and text arguments are required; !! throws if either is missing.
        arguments?.getString("tag")!!.also { tag = it }
        arguments?.getString("text")!!.also { title = it }
        viewModel.tagQuery = tag
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TagPackBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the long-lived adapter lets the old RecyclerView be released with the view.
        binding?.contentRv?.adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        arguments?.getString("tag")?.let {
            logPageEvent("TagPacks", mapOf("portal" to it), "Open")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initData()
    }

}
