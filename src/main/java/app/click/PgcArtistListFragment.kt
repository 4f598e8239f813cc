/*
 * Shows a vertical, paged list of artists with pull-to-refresh and a banner whose look comes from
 * a config style string. A swipe, the first resume and an event bus event with code 200 all call
 * fetchPgcArtistList(true), while reaching the list's end sets loadingMore and calls it with
 * false. ArtistListCollector receives each list from artistsFlow, replaces or appends the
 * adapter's items depending on loadingMore, and then clears the flag. The event bus subscription
 * lives in disposables from onViewCreated until onDestroyView.
 */
package app.click

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.UserFollowHelper
import app.feedback.BaseFragment
import app.config.ConfigLoader
import app.databinding.PgcArtistListBinding
import event.AppEvent
import event.EventBus
import event.EventListener
import logging.Logger
import app.pgc.artists.PgcListViewModel
import app.ui.extensions.dpToPx
import app.ui.extensions.lifeSafeLaunch
import app.ui.extensions.logPageActions
import app.util2.CollectionUtils
import app.util2.GridSpacingItemDecoration
import app.util2.ViewUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import feedback.mail.EmailHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import pgc.artist.PgcArtistListAdapter
import rx.disposable.CompositeDisposable
import rx.disposable.Disposable
import androidx.compose.ui.unit.sp

class PgcArtistListFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so its artistsFlow keeps its state across view recreation.
     */
    private val viewModel: PgcListViewModel by viewModels()

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: PgcArtistListBinding

    /**
     * Lives as long as the fragment, not the view, so items loaded before the view was destroyed
     * are still there when onResume checks them.
     */
    private val adapter by lazy {
        PgcArtistListAdapter()
    }

    /**
     * Shared by the swipe gesture and startRefresh, so both reach the same full-reload call.
     */
    private val refreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            viewModel.fetchPgcArtistList(true)
        }
    }

    companion object {

        const val SPACING = 8

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PgcArtistListBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Null when no event subscription is held; subscribeRefreshEvents creates it and
     * releaseDisposables disposes and nulls it.
     */
    private var disposables: CompositeDisposable? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with subscribeRefreshEvents in onViewCreated, so each view instance holds at most
        // one event subscription.
        releaseDisposables()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // A null or empty list means nothing is loaded yet, so a full refresh runs; otherwise the
        // loaded items are kept and only filtered.
        if (adapter.artists.isNullOrEmpty()) {
            startRefresh()
        } else {
            // Drop artists the user has reported since the list was loaded
            val reportedUserIds = UserFollowHelper.getReportedUserIds()
            // For example, ids [3, 5, 8] with reported ids {5} leave [3, 8].
            adapter.artists = adapter.artists?.filterNot { reportedUserIds.contains(it.id) }
                ?.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept as a local so the scroll listener can query visible positions.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4f.dpToPx(),
                1
            )
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Request the next page once the last item becomes visible
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1
                val totalItemCount = adapter.itemCount
                // onScrolled fires many times per gesture, so the loadingMore check keeps it to
                // one page request until the collector clears the flag.
                if (!loadingMore && (lastVisibleItem == totalItemCount)) {
                    setLoadingMore(true)
                }
            }
        })

        binding.refreshLayout.setOnRefreshListener(refreshListener)
        ViewUtils.setSwipeColors(binding.refreshLayout)

        Logger.log("PgcArtist", "onViewCreated: ${ConfigLoader.getInstance().getBannerStyle()}")
        val bannerStyle = ConfigLoader.getInstance().getBannerStyle()
        applyBannerStyle(binding, bannerStyle)
        binding.banner.setOnClickListener(
            ClickListenerHelper.createFragmentClickListener(
                this,
                "PgcList",
                {
                    logPageActions("Artist", "Banner", "Click")
                },
                {
                    EmailHelper.sendArtistApplication(requireActivity())
                })
        )

        // emit changes views directly, so collection runs on the main dispatcher.
        lifeSafeLaunch(Dispatchers.Main) {
            viewModel.artistsFlow.collect(ArtistListCollector())
        }

        subscribeRefreshEvents()
    }

    private fun subscribeRefreshEvents() {
        // Reuses a container that already exists; the subscription's disposable is added to it in
        // onSubscribe.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        EventBus.getDefault()
            .ofType(AppEvent::class.java)
            .subscribe(object : EventListener<AppEvent>() {
                override fun onEvent(appEvent: AppEvent) {
                    // Only code 200 triggers a full reload; every other event is ignored.
                    if (appEvent.code == 200) {
                        viewModel.fetchPgcArtistList(true)
                    }
                }

                override fun onSubscribe(disposable: Disposable) {
                    disposables?.add(disposable)
                }
            })
    }

    private inner class ArtistListCollector : FlowCollector<List<SearchArtistEntity>?> {
        override suspend fun emit(artists: List<SearchArtistEntity>?) {
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }

            // A null or empty emission leaves the items unchanged, but the spinner and loadingMore
            // are still reset, so scrolling can request again.
            if (!CollectionUtils.isNullOrEmpty(artists)) {
                if (loadingMore) {
                    // Appends the new page: 20 loaded plus 20 received gives 40.
                    adapter.artists = adapter.artists?.plus(artists.orEmpty())
                } else {
                    adapter.artists = artists.orEmpty().toMutableList()
                }
                adapter.notifyDataSetChanged()
            }

            // Runs after every emission, whether it was a refresh or a page.
            setLoadingMore(false)
        }
    }

    private fun startRefresh() {
        // Calling the listener directly does not show the spinner, so it is switched on first.
        binding.refreshLayout.isRefreshing = true
        refreshListener.onRefresh()
    }

    /**
     * True from a page request until the next emission reaches the collector.
     */
    private var loadingMore = false

    /**
     * Only true starts a request; false just clears the flag.
     */
    private fun setLoadingMore(loadMore: Boolean) {
        this.loadingMore = loadMore
        if (loadMore) {
            Logger.log("PgcArtist", "artist loadMore")
            viewModel.fetchPgcArtistList(false)
        }
    }

    private fun releaseDisposables() {
        disposables?.let {
            if (!it.isDisposed) {
                it.clear()
                // Once disposables is set to null afterward, the next subscribeRefreshEvents
                // builds a new container.
                it.dispose()
            }
        }
        disposables = null
    }

    /**
     * Chooses the banner image, title colour and constraints from the config string; styles not
     * listed get the same default image as the "def" style.
     */
    private fun applyBannerStyle(binding: PgcArtistListBinding, style: String) {
        when (style) {
            "pgc_invite_artist_banner_style_a" -> {
                binding.title.setTextColor(resources.getColor(R.color.text_design_yellow))
                binding.banner.setImageResource(R.drawable.bg_artists_banner_a)
                // Constraining both edges to the parent with zero start margin centers the title.
                val layoutParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginStart = 0
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.title.layoutParams = layoutParams
            }

            "pgc_invite_artist_banner_style_b" -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_b)
                binding.title.setTextColor(resources.getColor(R.color.white))
                val layoutParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginStart = 0
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.title.layoutParams = layoutParams
            }

            "pgc_invite_artist_banner_style_c" -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_c)
                val titleLayoutParam =
                    binding.title.layoutParams as ConstraintLayout.LayoutParams
                titleLayoutParam.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // Style c anchors the title to the start with a 30dp margin instead of centering
                // it.
                titleLayoutParam.marginStart = 30f.dpToPx()
                binding.title.layoutParams = titleLayoutParam

                val registerTextPram =
                    binding.registerText.layoutParams as ConstraintLayout.LayoutParams
                registerTextPram.startToStart = binding.title.id
                // -1 is ConstraintLayout's unset value, which removes the end constraint so the
                // register text aligns to the title's start.
                registerTextPram.endToEnd = -1
                binding.registerText.layoutParams = registerTextPram

                binding.title.setTextColor(resources.getColor(R.color.white))
                // sp.value yields 16f, and the TextView setter reads that float as sp.
                binding.title.textSize = 16f.sp.value
                binding.registerText.setTextColor(resources.getColor(R.color.white))
            }

            "pgc_invite_artist_banner_style_def" -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_def)
            }

            else -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_def)
            }

        }
    }


}
