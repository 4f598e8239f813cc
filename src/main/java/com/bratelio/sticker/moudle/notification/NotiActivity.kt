/*
 * Shows a swipe-refreshable list of notification packs. onCreate builds the view, starts a load
 * through NotiViewModel and wires refresh. Two collectors run only while the screen is resumed:
 * one feeds each packList emission to NotiPacksAdapter, and the other mirrors the loading flow
 * onto the refresh spinner.
 */
package com.bratelio.sticker.moudle.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.logPageActions
import com.telegramsticker.tgsticker.R
import app.databinding.ActivityNotiBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.notification2.NotiPacksAdapter
import app.notification2.NotiViewModel
import app.util2.ImageLoader

class NotiActivity : AppCompatActivity() {

    private val binding: ActivityNotiBinding by lazy {
        ActivityNotiBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<NotiViewModel>()
    private val adapter by lazy {
        NotiPacksAdapter()
    }

    /**
     * This is the entry point for other screens, and it adds a "viewModel" extra to the intent
     * before starting it.
     */
    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, NotiActivity::class.java)
            intent.putExtra("viewModel", "notiViewModel")
            context.startActivity(intent)
        }
    }

    private fun onBackClick(view: View) {
        logPageActions("NotiPacks", "Back", "Click")
        finish()
    }

    private fun onRefresh() {
        // Setting loading first turns the spinner on right away, and it stays on until the view
        // model emits false.
        viewModel.loading.value = true
        viewModel.loadPacks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImageLoader.initImageLoader(this)
        setContentView(binding.root)
        binding.titleView.setTitleText(resources.getString(R.string.user_notification))
        logPageActions("NotiPacks", "Open")
        binding.titleView.setBackClick { onBackClick(it) }
        viewModel.loadPacks()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the activity drops below RESUMED and
            // restarts it on return, so values emitted while paused only arrive if the flow
            // replays them.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.packList.collect {
                    adapter.setDatas(it)
                    // The whole list is redrawn on every emission.
                    adapter.notifyDataSetChanged()
                }
            }
        }
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest abandons an unfinished handler when a newer loading value arrives.
                viewModel.loading.collectLatest {
                    binding.swipeRefresh.isRefreshing = it
                }
            }
        }
    }
}
