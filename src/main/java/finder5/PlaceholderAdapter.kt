/*
 * Supplies exactly one empty row, a bare view filling the parent's width and 200 dp tall, that
 * reserves blank space.
 */
package finder5

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.dpToPx

class PlaceholderAdapter : RecyclerView.Adapter<PlaceholderAdapter.PlaceholderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceholderViewHolder {
        return PlaceholderViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(200f),
            )
        })
    }

    /**
     * The view has no content, so nothing needs binding.
     */
    override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 1
    }

    class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
