/*
 * Shows the user's downloaded packs in a paged vertical list, and tapping a pack opens it by
 * identifier with the source "Mine". The activity feeds the view model's packs flow into the
 * adapter. It also mirrors the adapter's refresh load state onto the pull-to-refresh indicator, so
 * both a manual pull and the first load show the spinner.
 */
package com.bratelio.sticker.moudle.main.mine.download

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MineDownloadPackBinding
import app.nav.ContentOpener
import mine.download.PackAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MineDownloadPackActivity : AppCompatActivity() {

    private lateinit var binding: MineDownloadPackBinding
    private val viewModel: MineDownloadPackViewModel by viewModels()
    private val adapter = PackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MineDownloadPackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        initData()
    }

    private fun setupViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnPackClickListener { item ->
            ContentOpener.openPackById(this, item.identifier, "Mine")
        }

        // Setup refresh listener
        binding.refreshLayout.setOnRefreshListener {
            // Reloads from the paging source, and the load-state collector below clears the
            // spinner.
            adapter.refresh()
        }
        binding.backButton.setOnClickListener {
            finish()
        }
    }

    private fun initData() {
        // Both collectors stop when the activity is destroyed.
        lifecycleScope.launch {
            // Collect paging data
            launch {
                viewModel.packs
                    .collectLatest { pagingData ->
                        adapter.submitData(pagingData)
                    }
            }

            // Observe loading state to control refresh indicator
            launch {
                adapter.loadStateFlow.collectLatest { loadStates ->
                    binding.refreshLayout.isRefreshing = loadStates.refresh is LoadState.Loading
                }
            }
        }
    }
}
