/*
 * Shows the user's own sticker files in a three-column grid and reloads them through the view
 * model on resume, on pull-to-refresh, and when an AppEvent with code 1100 arrives. Each reload
 * calls viewModel.loadData(). The stickers observer then stops the refresh spinner and passes the
 * list to the adapter. The event-bus listener is registered in onResume, and its disposables are
 * cleared in onStop.
 */
package com.bratelio.sticker.moudle.main.style.mine

import app.analytics.EventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.feedback.BaseFragment
import com.telegramsticker.tgsticker.R
import core.AppContext
import coroutine.CoroutineHelper
import app.databinding.FragmentStyleMineMyShowBinding
import event.AppEvent
import event.EventBus
import event.EventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import rx.disposable.CompositeDisposable
import rx.disposable.Disposable
import app.nav.ContentOpener
import app.style.mine.StickerFileAdapter
import app.style.mine.StyleMineStickerViewModel
import app.util2.ToastUtils

/**
 * Fragment for the "My Show" tab: shows the user's own sticker files
 * in a 3-column grid with pull-to-refresh.
 */
class StyleMineMyShowFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentStyleMineMyShowBinding? = null

    /**
     * Throws if read outside that window, so view work must stay inside the view lifecycle.
     */
    private val binding get() = _binding!!

    private val viewModel: StyleMineStickerViewModel by viewModels()

    /**
     * Holds the event-bus subscription handed over in onSubscribe, so clearSubscriptions can end
     * it.
     */
    val disposables = CompositeDisposable()

    /**
     * Created in onCreateView, which runs before onViewCreated, so setupRecyclerView always finds
     * it initialised.
     */
    private lateinit var styleMineStickerAdapter: StickerFileAdapter

    companion object {
        fun newInstance(): StyleMineMyShowFragment {
            return StyleMineMyShowFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentStyleMineMyShowBinding.inflate(inflater, container, false)
        styleMineStickerAdapter = StickerFileAdapter(layoutInflater)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, because the fragment can outlive its view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Scoped to the view lifecycle, so the reload is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { refreshDataSuspend() }
        subscribeNewShowMeStickerEvent()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscription made in onResume, so events are handled only while the
        // fragment is started.
        clearSubscriptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeStickerList()
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.stickerList

        // Fixed 3-column grid
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = styleMineStickerAdapter

        // Setup SwipeRefreshLayout
        binding.refreshContainer.setOnRefreshListener {
            // The layout shows the spinner itself here, and the stickers observer hides it when
            // data arrives.
            viewModel.loadData()
        }

        // Handle item click
        styleMineStickerAdapter.setOnItemClickListener { path ->
            EventLogger.logEvent(context, "Mine", "Show", "Item", "Click")
            // The clicked item's path is passed as the sticker id.
            ContentOpener.openStickerById(requireContext(), path, "style_mine_sticker")
        }
    }

    private fun observeStickerList() {
        viewModel.stickers.observe(viewLifecycleOwner) { stickers ->
            binding.refreshContainer.isRefreshing = false
            // Expects a non-null list, because a null value would throw.
            styleMineStickerAdapter.setFiles(stickers!!)
        }
    }

    private fun subscribeNewShowMeStickerEvent() {
        // Empties the composite before registering, so a second onResume without an onStop does
        // not keep an earlier handle alongside the new one.
        disposables.clear()
        EventBus.get().register(AppEvent::class.java)
            .subscribe(object : EventListener<AppEvent>() {
                override fun onNext(msg: AppEvent) {
                    Logger.log("StyleMineMyShowFragment", "onNext: code=${msg.code}; msg=${msg.message}")
                    // Event code 1100: show the success hint and reload the list
                    if (msg.code == 1100) {
                        // The toast and the refresh run on the main dispatcher, tied to this
                        // fragment.
                        CoroutineHelper.launchOn(this@StyleMineMyShowFragment, Dispatchers.Main) {
                            ToastUtils.show(AppContext.get(),
                                AppContext.get().getString(R.string.publish_show_sticker_success_hint))
                            refreshDataSuspend()
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    private suspend fun refreshDataSuspend() {
        // Runs on Main because it touches the binding, and the spinner stays on until the observer
        // receives the loaded list.
        withContext(Dispatchers.Main) {
            binding.refreshContainer.isRefreshing = true
            viewModel.loadData()
        }
    }

    private fun clearSubscriptions() {
        // Shared by onStop and the start of each new subscription.
        disposables.clear()
    }
}
