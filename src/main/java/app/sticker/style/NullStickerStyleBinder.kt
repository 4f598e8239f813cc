/*
 * Supplies a PanelHost that never creates a view or binds an item: attach always returns false,
 * and reset does nothing.
 */
package app.sticker.style

import android.content.Context
import android.view.View
import app.sheet.PanelHost
import app.sticker.feed.StickerItemBase

class NullStickerStyleBinder : PanelHost {
    override fun createView(context: Context): View? = null

    override fun attach(
        itemView: View,
        stickerItem: StickerItemBase<*>,
        onItemClickedListener: (View) -> Unit
    ): Boolean = false

    override fun reset() = Unit
}
