/*
 * Footer row that inflates its own layout and toggles three views from a paging load state. It
 * shows the spinner while loading, the retry button on error, and the no-more hint once not
 * loading with the end reached. All three are hidden when not loading and more data remains.
 */
package emotion

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LoadMoreFooterBinding
import com.telegramsticker.tgsticker.R

class LoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.emotion_load_state_item, parent, false)
) {
    private val binding = LoadMoreFooterBinding.bind(itemView)
    private val progressBar = binding.loading
    private val errorMsg = binding.noMore
    private val retryButton = binding.clickLoadMore

    init {
        // The retry callback is attached once at creation, so binding new states never
        // re-registers it.
        retryButton.setOnClickListener { retry() }
    }

    fun updateLoadState(loadState: LoadState) {
        // 显示/隐藏进度条
        progressBar.isVisible = loadState is LoadState.Loading
        // 显示/隐藏重试按钮
        retryButton.isVisible = loadState is LoadState.Error
        // 显示/隐藏没有更多提示
        errorMsg.isVisible = (loadState as? LoadState.NotLoading)?.endOfPaginationReached == true
    }
}
