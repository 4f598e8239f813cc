/*
 * Binds the style-2 sticker layout, but only for online sticker variant items. For those, the
 * whole container gets a click listener that ignores rapid repeat clicks, and the image shows an
 * error drawable before the thumbnail load starts. Download and share counts are shortened by
 * formatNumberToK. Other item types leave the view as it was, and attach reports true in every
 * case.
 */
package app.sticker.style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.ItemSl2Binding
import logging.Logger
import app.sheet.PanelHost
import app.sticker.feed.OnlineStickerVariantItem
import app.sticker.feed.StickerItemBase
import app.ui.extensions.ViewExtensions
import app.ui.extensions.formatNumberToK
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R

class StickerStyle2Binder : PanelHost {
    private class MenuClickWrapper(private val onItemClickedListener: (View) -> Unit) {
        fun onMenuClick(view: View) {
            Logger.info("SlStyle2", "menu click")
            // Ignore repeated clicks
            if (ViewExtensions.isFastClick(view)) {
                return
            }
            onItemClickedListener.invoke(view)
        }
    }

    /**
     * Replaced on each attach; only the latest item view's binding is held.
     */
    private var binding: ItemSl2Binding? = null

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.view_sl_2, null)
    }

    override fun attach(
        itemView: View,
        stickerItem: StickerItemBase<*>,
        onItemClickedListener: (View) -> Unit
    ): Boolean {
        binding = ItemSl2Binding.bind(itemView)
        binding ?: return true
        if (stickerItem is OnlineStickerVariantItem) {
            val sticker = stickerItem.value

            val menuClick = MenuClickWrapper(onItemClickedListener)
            // The listener goes on the whole container, not a menu, and only for online variant
            // items. A reused view bound to another item type keeps any listener from an earlier
            // bind.
            binding!!.container.setOnClickListener { dispatchClick(menuClick, it) }

            // Setting the error drawable first stops a reused view from showing the previous
            // item's picture until the new load replaces it.
            binding!!.stickerImage.setImageResource(R.drawable.sticker_error)
            ImageLoader.loadUrlImage(binding!!.stickerImage, stickerItem.thumbUrl)
            // Each count is converted to its decimal string first, because formatNumberToK is
            // called on a String.
            binding!!.downloadCount.text = sticker.getdCount().toString().formatNumberToK()
            binding!!.shareCount.text = sticker.getsCount().toString().formatNumberToK()
        }

        return true
    }

    private fun dispatchClick(menuClick: MenuClickWrapper, view: View) {
        menuClick.onMenuClick(view)
    }

    override fun reset() = Unit
}
