/*
 * Paging header or footer row that shows a progress bar while loading and a retry control after an
 * error, and calls the given retry lambda when that control is tapped.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import app.databinding.LoadStateItemBinding
import com.telegramsticker.tgsticker.R

class LoadStateViewHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.load_state_item, parent, false)
) {
    private val binding: LoadStateItemBinding
    private val errorText: TextView
    init {
        // In a staggered grid this makes the row cover every column; with other layout managers
        // the params are a different type, and nothing changes.
        itemView.setFullSpan()
        binding = LoadStateItemBinding.bind(itemView)
        errorText = binding.retryButton
        errorText.setOnClickListener { retry.invoke() }
    }

    private fun View.setFullSpan() {
        val layoutParams = layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }


    fun showLoadState(loadState: LoadState) {
        binding.progressBar.setIndicatorColor(
            ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent))
        // isInvisible keeps the bar's space when hidden, while isVisible drops the retry text from
        // layout. So NotLoading hides both, Loading shows only the bar, and Error shows only the
        // retry text.
        binding.progressBar.isInvisible = loadState !is LoadState.Loading
        errorText.isVisible = loadState is LoadState.Error
    }


}
