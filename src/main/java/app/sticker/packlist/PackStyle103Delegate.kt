/*
 * Renders an online sticker pack as a card in the style-103 layout: createView inflates it and
 * bindView fills it from one OnlineStickerPackItem. The author row, the counts, the pack name with
 * an optional animated icon, a sticker total and up to four thumbnails are set on each bind.
 * Download count, share count and avatar taps each pass a fast-click check before reaching the
 * listener with an action code. Unlike style 102, no overflow badge is computed; the full sticker
 * count is written as text.
 */
package app.sticker.packlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.ads.PgcHelper
import app.util2.ImageLoader
import app.util2.StringUtils
import app.databinding.StickerPackItemBinding
import kotlin.math.min
import app.ui.extensions.dpToPx
import app.ui.extensions.formatNumberToK
import app.ui.extensions.isFastClick
import logging.Logger
import nq.PackItemDelegate
import app.sticker.feed.OnlineStickerPackItem
import core.AppContext
import app.adapter.BaseAdapter

class PackStyle103Delegate : PackItemDelegate {

    /**
     * Reassigned on each bindView call, so it holds the binding of the last bound view.
     */
    private var binding: StickerPackItemBinding? = null

    /**
     * Log tag for the debug line written when author info is missing.
     */
    private val styleName = "PlStyle-103"

    override fun createView(context: Context): View? {
        // Inflated with no parent; the detached view is returned to the caller.
        return LayoutInflater.from(context).inflate(R.layout.item_pl_style103, null)
    }

    override fun bindView(
        itemView: View,
        packItem: OnlineStickerPackItem,
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ): Boolean {
        binding = StickerPackItemBinding.bind(itemView)
        // A missing pack makes bindView return false before any field of the view changes.
        val bindingLocalData = binding ?: return true
        val pack = packItem.getPack() ?: return false
        val authorInfo = pack.authorInfo
        if (authorInfo != null) {
            bindingLocalData.nickname.text = authorInfo.name
            PgcHelper.setPgcUserFlag(bindingLocalData.nickname, authorInfo.isArtist)
            ImageLoader.loadImageWithFallback(
                bindingLocalData.avatar.getSimpleDraweeView(),
                authorInfo.avartar,
                authorInfo.name
            )
        } else {
            Logger.d(styleName, "no author info")
        }

        // Left null for packs that are not animated, which clears any end icon already on the
        // name.
        var drawable: Drawable? = null
        bindingLocalData.downloadCount.text = pack.getdCount().toString().formatNumberToK()
        bindingLocalData.shareCount.text = pack.getsCount().toString().formatNumberToK()
        bindingLocalData.packName.text = StringUtils.trimOrEmpty(pack.name)

        if (pack.anim == 1) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_list_icon_animate)
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        bindingLocalData.packName.setCompoundDrawables(null, null, drawable, null)

        // These lambdas capture the current packItem, so a rebind swaps in listeners for the new
        // item.
        bindingLocalData.downloadCount.setOnClickListener { v ->
            onCountClick(
                onItemClickedListener,
                packItem,
                v
            )
        }
        bindingLocalData.shareCount.setOnClickListener { v ->
            onStickerCountClick(
                onItemClickedListener,
                packItem,
                v
            )
        }
        bindingLocalData.avatar.setOnClickListener { v ->
            onRootClick(
                onItemClickedListener,
                packItem,
                v
            )
        }

        // Capped at the four image slots. Slots beyond the thumbnail count are cleared.
        var imgCount = 4
        // Example: a pack with 6 medium thumbnails gives min(4, 6) = 4, so all four slots are
        // loaded.
        imgCount = min(imgCount, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)

        // Shows the total sticker count, not the number of thumbnails; for example 12 stickers
        // give the count text followed by " Stickers".
        bindingLocalData.stickerCount.text =
            "${pack.stickers.size.toString().formatNumberToK()} Stickers"
        // One pixel size from 58 dp serves as width and height for all four slots.
        val toPx = 58f.dpToPx()

        for (i in 0 until imgCount) {
            try {
                // The list is fetched again per slot; a failed cast or lookup skips only that
                // slot.
                val imageUrl = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i) as String
                when (i) {
                    0 -> ImageLoader.loadSizedImage(bindingLocalData.img1, imageUrl, toPx, toPx)
                    1 -> ImageLoader.loadSizedImage(bindingLocalData.img2, imageUrl, toPx, toPx)
                    2 -> ImageLoader.loadSizedImage(bindingLocalData.img3, imageUrl, toPx, toPx)
                    3 -> ImageLoader.loadSizedImage(bindingLocalData.img4, imageUrl, toPx, toPx)
                }
            } catch (e: Exception) {
            }
        }
        // With 3 thumbnails, drop(3) leaves only img4, whose drawable is cleared.
        listOf(bindingLocalData.img1, bindingLocalData.img2, bindingLocalData.img3, bindingLocalData.img4)
            .drop(imgCount)
            .forEach { it.setImageDrawable(null) }
        return true
    }

    private fun onCountClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        // Action code 1 is sent for the download count; the listener interprets it.
        onItemClickedListener.onItemAction(1, packItem)
    }

    private fun onStickerCountClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        // Action code 4 is sent for the share count.
        onItemClickedListener.onItemAction(4, packItem)
    }

    private fun onRootClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        // Action code 5 is sent for the avatar.
        onItemClickedListener.onItemAction(5, packItem)
    }
}
