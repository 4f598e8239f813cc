/*
 * Shows locally stored stickers in a three-column grid and swaps between a blank placeholder and
 * the list based on a loading-state flow from the view model. onViewCreated builds the adapter,
 * then initView wires the list, insets, refresh and button, and initData feeds each emitted
 * sticker list into the adapter. A reload is requested on every resume and on pull-to-refresh.
 * Sticker lists are collected only while the view is resumed. The more button posts an app event
 * carrying a deep link.
 */
package app.sticker.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.DownloadStickerPageBinding
import event.AppEvent
import event.EventBus
import logging.Logger
import app.ui.extensions.logPageActions
import app.ui.extensions.setInsetsListener
import kotlinx.coroutines.launch

class MineDownloadCreatedStickerFragment : Fragment() {

    /**
     * Nullable and cleared in onDestroyView so the fragment holds no views after they are
     * destroyed, which is why later code uses safe calls.
     */
    private var binding: DownloadStickerPageBinding? = null
    private val viewModel: MineStickerTabViewModel by viewModels()
    /**
     * Assigned in onViewCreated before initView and initData read it, so touching it earlier
     * throws.
     */
    private lateinit var localAdapter: StickerListAdapter

    private var isFirstResume = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DownloadStickerPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        isFirstResume = false
        // Each return to the foreground asks for fresh data, which the RESUMED collector in
        // initData then receives.
        viewModel.loadLocalStickers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initView and initData, since both use localAdapter.
        this.localAdapter = StickerListAdapter(parentFragmentManager)
        initView()
        initData()
        logPageActions("Mine", "Dld", "Sticker", "Show")
    }


    private fun initView() {
        binding?.apply {
            // Sets only the bottom padding to the system-bar inset so the last row is not hidden,
            // and keeps the other padding.
            setInsetsListener {
                val insets = it.getInsets(WindowInsetsCompat.Type.systemBars())
                contentRv.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, insets.bottom)
                }
            }
            refreshContainer.setOnRefreshListener { refreshStickers(this) }
            moreStickersBtn.setOnClickListener { onMoreClicked(it) }
            contentRv.apply {
                layoutManager = StaggeredGridLayoutManager(
                    3, RecyclerView.VERTICAL
                )
                adapter = ConcatAdapter(localAdapter)
            }
        }
        // Runs for the whole view lifecycle: true shows the list and hides the blank view, and
        // false does the reverse.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getLoadingState().collect {
                Logger.w("MineSticker", "initView: content is not empty $it")
                if (it) {
                    binding?.blankContainer?.isVisible = false
                    binding?.contentRv?.isVisible = true
                } else {
                    binding?.blankContainer?.isVisible = true
                    binding?.contentRv?.isVisible = false
                }
            }
        }
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Starts collecting on each resume and cancels on pause, so emissions arrive only
            // while the page is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getLocalStickers().collect {
                    // The adapter does no diffing, so every emission copies the list and redraws
                    // all rows.
                    localAdapter.setItems(it.toMutableList())
                    localAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun refreshStickers(binding: DownloadStickerPageBinding) {
        viewModel.loadLocalStickers()
        // The spinner stops as soon as the reload is requested, without waiting for it to finish.
        binding.refreshContainer.isRefreshing = false
    }

    private fun onMoreClicked(view: View?) {
        openMoreStickers()
    }

    private fun openMoreStickers() {
        logPageActions("Mine", "Dld", "GoMore", "DeepLink")
        EventBus.getInstance().post(AppEvent(610000, "meme://app.example/m/style?tab=sticker,new"))
    }

}
