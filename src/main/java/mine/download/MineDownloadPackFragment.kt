/*
 * Shows the user's downloaded packs as a paged list. Paging data from the view model's packs flow
 * goes into PackAdapter, whose load state drives the pull-to-refresh spinner, while a separate
 * emptyState flow shows or hides the empty layout. Tapping a pack opens it by its identifier with
 * the "Mine" source. Each resume re-checks the empty state and reloads the list, as a pull on the
 * refresh layout does.
 */
package mine.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MineDownloadPackBinding
import logging.Logger
import app.nav.ContentOpener
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MineDownloadPackFragment : Fragment() {
    private lateinit var binding: MineDownloadPackBinding

    private var skipNextRefresh = false
    private val viewModel: MineDownloadPackViewModel by viewModels()
    private val adapter = PackAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is assigned in onCreateView, which runs before this, so initView and initData
        // can use it.
        initView()
        initData()
        adapter.addOnPagesUpdatedListener {
            Logger.log("TAG", "pack addOnPagesUpdatedListener size = ${adapter.snapshot().size}")
        }
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.setOnPackClickListener {
            ContentOpener.openPackById(context, it.identifier, "Mine")
        }
        binding.refreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
        binding.titleLayout.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MineDownloadPackBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun initData() {
        lifecycleScope.launch {
            launch {
                // collectLatest cancels a suspended submitData when newer PagingData arrives, so
                // only the latest generation is shown.
                viewModel.packs.collectLatest {
                    adapter.submitData(it)
                }
            }
            launch {
                adapter.loadStateFlow
                    .collectLatest {
                        // Any refresh, from a pull or from onResume, shows the spinner until its
                        // load finishes.
                        binding.refreshLayout.isRefreshing = it.refresh is LoadState.Loading
                    }
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.emptyState
                .collect {
                    binding.emptyLayout.visibility = if (it) View.VISIBLE else View.GONE
                }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshEmptyState()
        // The flag suppresses at most one refresh, because it is cleared on every resume.
        if (!skipNextRefresh) {
            adapter.refresh()
        }
        skipNextRefresh = false
        Logger.log("TAG", "download fragment resume")
    }

}
