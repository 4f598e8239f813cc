package nq

import android.content.Context
import android.view.View
import app.adapter.BaseAdapter
import app.sticker.feed.OnlineStickerPackItem

/**
 * Draws a pack row in one remote ui style: its own view (null keeps the row's default one), then
 * the binding, which returns false when the row should fall back to the default binding.
 */
interface PackItemDelegate {
    fun createView(context: Context): View?

    fun bindView(
        itemView: View,
        packItem: OnlineStickerPackItem,
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ): Boolean
}
