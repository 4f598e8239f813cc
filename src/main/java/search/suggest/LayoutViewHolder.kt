/*
 * RecyclerView holder that binds its item view once to FrameLayoutBinding and keeps the binding
 * private.
 */
package search.suggest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameLayoutBinding

internal class LayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding: FrameLayoutBinding = FrameLayoutBinding.bind(itemView)
}
