package search.suggest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSearchStickerMixBinding

internal class MixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Bound at construction, so itemView must be inflated from item_search_sticker_mix.
     */
    val binding: ItemSearchStickerMixBinding = ItemSearchStickerMixBinding.bind(itemView)
}
