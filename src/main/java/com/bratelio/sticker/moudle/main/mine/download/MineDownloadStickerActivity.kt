/*
 * Shows the user's downloaded sticker packs as a paged three-column grid fed by the view model.
 * Tapping an item opens that sticker through ContentOpener with the label "Mine", and the swipe
 * container's spinner follows the adapter's refresh state. onCreate assigns binding before calling
 * setupViews and initData, because both read it.
 */
package com.bratelio.sticker.moudle.main.mine.download

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.MineDownloadStickerBinding
import app.nav.ContentOpener
import app.util2.GridSpacingItemDecoration
import com.calrolin.common.utils.IoUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mine.download.StickerPackAdapter

class MineDownloadStickerActivity : AppCompatActivity() {

    private val viewModel: MineDownloadStickerViewModel by viewModels()
    private val adapter = StickerPackAdapter()
    private lateinit var binding: MineDownloadStickerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MineDownloadStickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapter is attached and the grid laid out here, before initData starts feeding pages
        // into it.
        setupViews()
        initData()

    }

    private fun setupViews() {
        binding.contentRv.let {
            it.adapter = adapter
            // This span count of 3 must match the 3 passed to GridSpacingItemDecoration below, or
            // the spacing will not line up with the columns.
            it.layoutManager = GridLayoutManager(this, 3)
        }

        adapter.setOnStickerClick {
            ContentOpener.openStickerSimple(this, it.id, false, "Mine")
        }

        binding.contentRv.addItemDecoration(
            GridSpacingItemDecoration(
                IoUtils.dp2px(16f),
                3
            )
        );

        binding.backBtn.setOnClickListener(::onBackClicked)

    }

    private fun initData() {
        lifecycleScope.launch {
            // The two collectors run concurrently as children of lifecycleScope, so both stop when
            // the activity is destroyed.
            launch {
                // collectLatest drops a submitData still in progress when newer PagingData
                // arrives.
                viewModel.stickers.collectLatest {
                    adapter.submitData(it)
                }
            }
            launch {
                adapter.loadStateFlow.collectLatest {
                    // Only the refresh state drives the spinner, so append or prepend loads at the
                    // list edges do not show it.
                    binding.swipeContainer.isRefreshing = it.refresh is LoadState.Loading
                }
            }
        }

    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
