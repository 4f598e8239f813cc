package app.ui.list

import android.view.ViewGroup

import y3.x_2
import y3.y_2

/**
 * Every footer holder gets the same retry callback passed here.
 */
class LoadStateFooterAdapter(
    private val retry: () -> Unit
) : y_2<LoadStateViewHolder>() {

    override fun e(
        parent: ViewGroup,
        loadState: x_2
    ): LoadStateViewHolder {
        return LoadStateViewHolder(parent, retry)
    }

    override fun d(
        holder: LoadStateViewHolder,
        loadState: x_2
    ) {
        // Each bind redraws the holder for the current load state.
        holder.showLoadState(loadState)
    }
}
