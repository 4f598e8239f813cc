/*
 * Shows downloaded sticker packs in a three-column paged grid, with a pull-to-refresh spinner and
 * an empty-state layout. Paging data flows from the view model into the adapter, and the adapter's
 * load state drives the spinner. A separate view-model flow toggles the empty layout. On every
 * resume after the first, the fragment re-checks emptiness and reloads the pages.
 */
package mine.download

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.MineDownloadStickerBinding
import logging.Logger
import app.nav.ContentOpener
import app.sticker.preview.MineStickerPreviewDialog
import app.util2.GridSpacingItemDecoration
import com.calrolin.common.utils.IoUtils
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MineDownloadStickerFragment : Fragment() {

    private val viewModel: MineDownloadStickerViewModel by viewModels()
    private val adapter = StickerPackAdapter()

    private lateinit var binding: MineDownloadStickerBinding

    private fun initData() {
        lifecycleScope.launch {
            launch {
                // collectLatest cancels a pending submitData when newer PagingData arrives, and
                // the logged snapshot size counts only the items loaded so far.
                viewModel.stickers.collectLatest {
                    adapter.submitData(it)
                    Logger.log("TAG", "data result size = ${adapter.snapshot().size}")
                }
            }
            launch {
                adapter.loadStateFlow.collectLatest {
                    // The spinner shows only while a refresh load runs, so it also tracks the
                    // adapter.refresh() calls made in onResume.
                    binding.swipeContainer.isRefreshing = it.refresh is LoadState.Loading
                }
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.emptyState.collect {
                binding.emptyLayout.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    private fun initView() {
        binding.contentRv.adapter = adapter
        binding.contentRv.layoutManager = GridLayoutManager(context, 3)
        adapter.setOnStickerClick {
            // Local items open a preview dialog built from their original URI, while other items
            // open through ContentOpener with the source "Mine".
            if (it.isLocalData) {
                MineStickerPreviewDialog.show(
                    childFragmentManager, MineDownloadStickerUIData(
                        Uri.parse(it.original),
                        it.id,
                        isLocalData = true,
                        null
                    )
                )
            } else {
                ContentOpener.openStickerSimple(context, it.id, false, "Mine")
            }
        }

        binding.contentRv.addItemDecoration(GridSpacingItemDecoration(IoUtils.dpToPx(16f), 3))
        binding.titleLayout.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be set here, because initView and initData in onViewCreated read it.
        binding = MineDownloadStickerBinding.inflate(layoutInflater)
        return binding.root
    }


    /**
     * The first resume skips the reload, since the initial collection in initData already loads
     * the first page.
     */
    private var firstResume = true

    override fun onResume() {
        super.onResume()
        Logger.log("TAG", "download fragment resume")
        viewModel.refreshEmptyState()
        if(!firstResume){
            adapter.refresh()
        }
        firstResume = false

    }

    /**
     * initView attaches the adapter and layout manager before initData starts feeding it data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
