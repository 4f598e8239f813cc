/*
 * Binds the style-1 sticker layout. For online sticker variant items it shows a relative creation
 * date and the thumbnail. For every item, menu taps pass through a wrapper that drops rapid repeat
 * clicks before calling the caller's listener. Any exception while binding is logged and
 * swallowed, and attach still reports true.
 */
package app.sticker.style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.StickerItemBinding
import logging.Logger
import app.sheet.PanelHost
import app.sticker.feed.OnlineStickerVariantItem
import app.sticker.feed.StickerItemBase
import app.ui.extensions.ViewExtensions
import app.util2.DateUtils
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import java.util.Date

class StickerStyle1Binder : PanelHost {
    /**
     * Keeps the caller's listener so the menu's click handler can filter rapid taps before
     * forwarding the tapped view.
     */
    private class MenuClickWrapper(private val onItemClickedListener: (View) -> Unit) {
        fun onMenuClick(view: View) {
            Logger.info("SlStyle1", "menu click")
            // Ignore repeated clicks
            if (ViewExtensions.isFastClick(view)) {
                return
            }
            onItemClickedListener.invoke(view)
        }
    }

    /**
     * Overwritten on every attach, so it only ever refers to the most recently bound item view.
     */
    private var binding: StickerItemBinding? = null

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.view_sl_1, null)
    }

    override fun attach(
        itemView: View,
        stickerItem: StickerItemBase<*>,
        onItemClickedListener: (View) -> Unit
    ): Boolean {
        try {
            binding = StickerItemBinding.bind(itemView)
            binding ?: return true
            if (stickerItem is OnlineStickerVariantItem) {
                val time = stickerItem.createTime
                // createTime goes straight into Date(long), so it is read as milliseconds since
                // the epoch.
                binding!!.time.text = DateUtils.formatRelativeDate(Date(time))
                val url = stickerItem.thumbUrl
                Logger.info("SlStyle1", "create time = $time imgUrl = $url")
                ImageLoader.loadUrlImage(binding!!.stickerPreview, url)
            }
            val menuClick = MenuClickWrapper(onItemClickedListener)
            // This is set for every item type, not only online variants. setOnClickListener
            // replaces any listener left on a reused view by an earlier bind.
            binding!!.menu.setOnClickListener { dispatchClick(menuClick, it) }
        } catch (e: Exception) {
            // Because the catch wraps the whole bind, a failure partway through leaves the view
            // partly filled while attach still reports true.
            Logger.error("SlStyle1", "preUiControll: error $e")
        }

        return true
    }

    private fun dispatchClick(menuClick: MenuClickWrapper, view: View) {
        menuClick.onMenuClick(view)
    }

    override fun reset() = Unit
}
