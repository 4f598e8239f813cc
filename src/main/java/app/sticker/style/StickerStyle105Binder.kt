/*
 * Inflates the style-105 layout and fills it from a sticker item with the thumbnail, the author
 * name as title and, for OnlineSticker values, the author avatar. attach reports true after every
 * bind.
 */
package app.sticker.style

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.ItemSl105Binding
import app.sheet.PanelHost
import app.sticker.feed.StickerItemBase
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker

class StickerStyle105Binder : PanelHost {
    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_sl_style_105, null)
    }

    override fun attach(
        itemView: View,
        stickerItem: StickerItemBase<*>,
        onItemClickedListener: (View) -> Unit,
    ): Boolean {
        // A fresh binding is made on each call and is not kept, so reset has no binding state to
        // clear.
        val binding = ItemSl105Binding.bind(itemView)
        ImageLoader.loadUrlImage(binding.stickerImage, stickerItem.thumbUrl)

        // A null or blank author name leaves whatever title text the layout or an earlier bind
        // already set.
        if (!stickerItem.authorName.isNullOrBlank()) {
            binding.title.text = stickerItem.authorName
        }

        if (stickerItem.value is OnlineSticker) {
            val authorAvatar = (stickerItem.value as OnlineSticker).authorAvatar
            // The author name is passed to the loader along with the avatar URL. Other value types
            // leave the avatar view untouched.
            ImageLoader.loadImageWithFallback(binding.avatar.getSimpleDraweeView(), authorAvatar, stickerItem.authorName)
        }

        return true

    }

    override fun reset() {
        TODO("Not yet implemented")
    }
}
