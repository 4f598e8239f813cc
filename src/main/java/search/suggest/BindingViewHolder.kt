/*
 * RecyclerView holder that binds its item view once to MemeEditorBinding2 and exposes that
 * binding.
 */
package search.suggest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MemeEditorBinding2

internal class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: MemeEditorBinding2 = MemeEditorBinding2.bind(itemView)
}
