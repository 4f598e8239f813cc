/*
 * Implements PackItemDelegate with no view at all: createView supplies null and bindView reports
 * false without reading the view, the item or the listener.
 */
package app.sticker.packlist

import android.content.Context
import android.view.View
import nq.PackItemDelegate
import app.sticker.feed.OnlineStickerPackItem
import app.adapter.BaseAdapter

class EmptyPackDelegate : PackItemDelegate {

    override fun createView(context: Context): View? {
        return null
    }

    override fun bindView(
        itemView: View,
        packItem: OnlineStickerPackItem,
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ): Boolean {
        return false
    }
}
