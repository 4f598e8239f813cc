/*
 * Contract for a panel that resets, builds its view, and attaches a sticker item with a click
 * handler.
 */
package app.sheet

import android.content.Context
import android.view.View
import app.sticker.feed.StickerItemBase

interface PanelHost {
    fun reset()

    fun createView(context: Context): View?

    fun attach(view: View, item: StickerItemBase<*>, onClick: (View) -> Unit): Boolean
}
