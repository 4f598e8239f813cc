/*
 * Supplies the paging footer row: it creates a LoadStateViewHolder wired to the given retry
 * callback and passes each new load state to it for display.
 */
package emotion

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class EmotionLoadStateAdapter(
    private val retry: () -> Unit
) : LoadStateAdapter<LoadStateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        return LoadStateViewHolder(parent, retry).also { holder ->
            val layoutParams = holder.itemView.layoutParams
            // In a staggered grid the footer spans every column; with other layout managers the
            // params are left unchanged.
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.setFullSpan(true)
            }
        }
    }

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.updateLoadState(loadState)
    }
}
