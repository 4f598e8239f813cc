/*
 * Lists one user's bookmarks. The user id from the arguments becomes the view model's query in
 * onCreate. onViewCreated attaches the adapter and feeds the paged bookmarks into it for as long
 * as the view lives. The loading flow switches the Compose preview on and off, and pull-to-refresh
 * reloads the list from its start.
 */
package app.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.feedback.BaseFragment
import app.databinding.FragmentCollectionsListBinding
import logging.Logger
import kotlinx.coroutines.launch

class UserCollectionsFragment() : BaseFragment() {

    // The id is kept in the arguments, so a fragment that the system re-creates through the
    // no-argument constructor still has it.
    constructor(userId : String) : this() {
        arguments = Bundle().apply { putString("user_id", userId) }
    }

    /**
     * If the arguments have no id, this falls back to an empty string. requireArguments throws
     * when no arguments were set at all.
     */
    private val userId : String get() = requireArguments().getString("user_id") ?: ""

    private val viewModel: UserCollectionsViewModel by viewModels()
    /**
     * The adapter is lazy so that requireContext runs only after the fragment is attached.
     */
    private val adapter by lazy { OnlineBookmarkAdapter(requireContext()) }
    /**
     * The binding is cleared in onDestroyView, which is why every use is null-safe.
     */
    private var binding: FragmentCollectionsListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the view starts collecting, so the first paging source the factory
        // builds already sees this id.
        viewModel.query = userId
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCollectionsListBinding
            .inflate(
                inflater,
                container, false
            )
        // The preview is visible only while loading is true, as set in updateVisibility.
        binding?.composeView?.setContent {
            CollectionsPreview()
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Collection is suspended whenever the fragment is below STARTED.
        lifecycleScope.launchWhenStarted {
            viewModel.loading.collect { updateVisibility(it) }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
                // submitData suspends until the next PagingData arrives. This scope cancels it
                // when the view is destroyed.
                viewModel.bookmarks.collect { adapter.submitData(it) }
            }

        binding?.refreshLayout?.setOnRefreshListener { refreshCollections() }
    }

    private fun updateVisibility(loading: Boolean){
        Logger.log("UserCollec","is: $loading")
        binding?.apply {
            composeView.visibility = if (loading){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    private fun refreshCollections() {
        Logger.log("UserCollec","refersh")
        // The spinner is hidden right away, not when the reload finishes.
        adapter.refresh()
        binding?.refreshLayout?.isRefreshing = false
    }
}
