/*
 * RecyclerView holder that binds its item view once to MemeEditorBinding and exposes that binding.
 */
package search.suggest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MemeEditorBinding

internal class PreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: MemeEditorBinding = MemeEditorBinding.bind(itemView)
}
