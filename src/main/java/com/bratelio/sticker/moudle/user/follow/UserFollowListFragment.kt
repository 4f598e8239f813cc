/*
 * Shows one user's following or followers as a paged list, and when a following list comes back
 * empty under variant A of the suggest flag, shows a two-column grid of suggested artists instead.
 * onCreate copies the arguments into the view model, and onViewCreated wires the views before
 * collecting the paging data and its load states. Each finished refresh either starts suggestions
 * from their first page or calls updateViews directly. The suggestion grid pages by passing the
 * last artist id back to PgcListApiHelper, with isLoading and suggestExhausted limiting requests,
 * and updateViews decides which container is visible.
 */
package com.bratelio.sticker.moudle.user.follow

import app.config.ABTestFlag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pgclist.PgcListApiHelper
import app.callback.ArtistListCallback
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import app.databinding.UserFollowListBinding
import app.util2.GridSpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import app.nav.ContentOpener
import app.ui.list.ArtistSuggestAdapter
import app.ui.list.LoadStateFooterAdapter
import app.ui.list.UserFollowAdapter
import app.ui.list.UserFollowViewModel
import app.ui.extensions.dpToPx
import app.ui.extensions.logPageActions

class UserFollowListFragment : Fragment() {
    companion object{
        /**
         * The "user_id" and "following" keys must match the ones onCreate reads back.
         */
        fun newInstance(userId: String,following : Boolean) = UserFollowListFragment().apply {
            arguments = Bundle().apply {
                putString("user_id",userId)
                putBoolean("following", following)
            }
        }
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so callbacks that can run after the view
     * is gone reach it only through safe calls.
     */
    private var binding: UserFollowListBinding? = null
    private val adapter =  UserFollowAdapter()
    private val suggestAdapter = ArtistSuggestAdapter()
    private var isFollowing =false;
    /**
     * Becomes true once a suggestion page comes back null or empty, which stops further non-reset
     * loads.
     */
    private var suggestExhausted = false
    /**
     * Keeps a second suggestion request from starting while one is still in flight.
     */
    private var isLoading = false
    private val viewModel : UserFollowViewModel by viewModels(
        ownerProducer = { this }
    )
    private var userId = ""
    private var lastArtistId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, userId stays empty and isFollowing stays false, so the fragment
        // behaves as the followers list.
        arguments?.let {
            userId = it.getString("user_id") ?: ""
            isFollowing = it.getBoolean("following",false)
            viewModel.userId = userId
            // The same flag that selects the following tab is passed on as showFollowing.
            viewModel.showFollowing = isFollowing
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        UserFollowListBinding.inflate(inflater,container,false).apply {
            binding = this
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initData()
        "User".logPageActions(if(isFollowing)"Following" else "Follower","Page","Show")
    }
    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished submission when newer PagingData arrives, and the
            // view lifecycle scope stops collection when the view is destroyed.
            viewModel.pagingFlow.collectLatest {
                adapter.submitData(it)
                Logger.debug("UserFollowListFragment", "pagerFlow collectLatest : ${adapter.itemCount}")

            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            // Also emits when only append or prepend state changes, so an empty following list can
            // call loadMoreSuggest(true) several times; the isLoading check makes calls during a
            // running request return early.
            adapter.loadStateFlow.collect {
                if(it.refresh is LoadState.NotLoading){
                    Logger.debug("UserFollowListFragment", "onLoadData : ${adapter.itemCount}")
                    // An empty following list shows artist suggestions instead
                    if(isFollowing && ABTestFlag.USER_FOLLOWING_SUGGEST.isVariantA && adapter.itemCount<=0){
                        loadMoreSuggest(true)
                    } else {
                        updateViews(true)
                    }
                }
            }
        }
    }
    private fun setupViews() {
        val binding = this.binding ?: return
        binding.contentRv.layoutManager = LinearLayoutManager(requireContext())
        // The footer shows the append state, and its retry repeats the failed page load.
        binding.contentRv.adapter = adapter.withLoadStateFooter(LoadStateFooterAdapter {
            adapter.retry()
        })
        binding.titleTv.setText(if (isFollowing) R.string.tips_following else R.string.tips_followers)
        binding.refreshContainer.setOnRefreshListener {
            this.refreshFollowList()
        }
        binding.backBtn.setOnClickListener(this::onBackClicked)
        adapter.setOnItemClickListener {
           val portal = if(isFollowing)"Following" else "Follower"
            "User".logPageActions(portal,"Item","Tap")
            ContentOpener.openUserById(requireActivity(), it.id,portal)
        }
        adapter.setOnSecondaryClickListener {
        }
        binding.fallbackRv.layoutManager = GridLayoutManager(requireContext(),2)
        binding.fallbackRv.addItemDecoration(GridSpacingItemDecoration((15f).dpToPx(), 2))
        binding.fallbackRv.adapter = suggestAdapter
        // With 10 suggestions and the last visible index at 9, 9 + 1 >= 10 asks for the next page.
        binding.fallbackRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = binding.fallbackRv.layoutManager as GridLayoutManager
                if(lm.findLastVisibleItemPosition() + 1 >= suggestAdapter.itemCount){
                    loadMoreSuggest(false)
                }
            }
        })
        // The spinner stays until the first updateViews(true) clears it.
        binding.refreshContainer.isRefreshing = true
    }
    private fun refreshFollowList() {
        // Reloading from the first page produces new load states, which go back through the
        // collector in initData.
        adapter.refresh()
        return
    }

    private fun onBackClicked(view: View){
        requireActivity().finish()
    }

    /**
     * A reset starts again from the first page even after exhaustion, while a non-reset call after
     * exhaustion only refreshes the views.
     */
    private fun loadMoreSuggest(reset: Boolean){
        if(reset || !suggestExhausted){
            if(isLoading){
                return
            }
            if(reset){
                lastArtistId = ""
                suggestExhausted = false
            }
            isLoading = true
            PgcListApiHelper.loadSuggestArtists(lastArtistId,
                object : ArtistListCallback{
                    override fun onError() {
                        // Posts to the main thread through the fragment's own scope, which can
                        // outlive the view, which is why updateViews only reaches the binding
                        // through safe calls; both callbacks clear isLoading.
                        lifecycleScope.launch(Dispatchers.Main) {
                                updateViews(true)
                                isLoading = false
                            }
                        }

                    override fun onSuccess(artists: List<SearchArtistEntity>?) {
                        lifecycleScope.launch(Dispatchers.Main) {
                                if(reset){
                                    // A reset replaces the earlier suggestions, and a later page
                                    // is appended after them.
                                    suggestAdapter.artists.clear()
                                }
                                if(artists!=null){
                                    suggestAdapter.artists.addAll(artists)
                                }
                                suggestAdapter.notifyDataSetChanged()
                                updateViews(true)
                                isLoading = false
                                // The id of the last artist received becomes the cursor for the
                                // next page. A null or empty result marks the suggestions exhausted.
                                if(artists.isNullOrEmpty()){
                                    suggestExhausted = true
                                }
                                // An empty page keeps the previous cursor.
                                lastArtistId = artists?.lastOrNull()?.id ?: lastArtistId
                            }
                        }
                }
            )
        } else {
            updateViews(true)
        }
    }

    /**
     * req true stops the pull-to-refresh spinner. Example: with no follows and 6 suggestions, the
     * list container is hidden, the fallback grid is shown, and the suggested title is visible.
     */
    private fun updateViews(req: Boolean){
        if(req){
            binding?.refreshContainer?.isRefreshing = false
        }
        // With the flag disabled, the list container is always shown, even when it is empty.
        if (ABTestFlag.USER_FOLLOWING_SUGGEST.isDisabled){
            binding?.refreshContainer?.visibility = View.VISIBLE
            binding?.fallbackContainer?.visibility = View.GONE
        } else {
            val it = adapter.itemCount > 0
            binding?.refreshContainer?.visibility = if(it)View.VISIBLE else View.GONE
            binding?.fallbackContainer?.visibility = if(it)View.GONE else View.VISIBLE
            if(!it){
                binding?.suggestedTitle?.visibility = if(suggestAdapter.itemCount>0)View.VISIBLE else View.GONE
            }
        }
    }
}
