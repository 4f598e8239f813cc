/*
 * Renders an online sticker pack in the style-104 layout, binding a fresh view binding on each
 * call instead of keeping one in a field. bindView sets an overflow badge, the author name and
 * avatar, the pack name with an optional animated icon, a sticker total and up to four thumbnails.
 * Thumbnail slots outside the loaded range are hidden rather than cleared. A tap on the whole card
 * calls onItemClick, while a tap on the avatar sends action code 5; both pass a fast-click check
 * first.
 */
package app.sticker.packlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.util2.ImageLoader
import app.util2.StringUtils
import app.databinding.ItemPlStyle104Binding
import kotlin.math.min
import app.ui.extensions.dpToPx
import app.ui.extensions.formatNumberToK
import app.ui.extensions.inflateView
import app.ui.extensions.isFastClick
import logging.Logger
import nq.PackItemDelegate
import app.sticker.feed.OnlineStickerPackItem
import core.AppContext
import app.adapter.BaseAdapter

class PackStyle104Delegate : PackItemDelegate {

    override fun createView(context: Context): View {
        // Inflated through the project's inflateView extension; unlike the other styles this
        // always returns a non-null view.
        return context.inflateView(R.layout.item_pl_style104)
    }

    override fun bindView(
        itemView: View,
        packItem: OnlineStickerPackItem,
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ): Boolean {
        // Kept local and passed to updateExtraCount, so no state carries from one bind to the
        // next.
        val bindingLocalData = ItemPlStyle104Binding.bind(itemView);
        // Returns false when the item has no pack, before any part of the view is changed.
        val stickerPack = packItem.getPack() ?: return false
        val authorInfo = stickerPack.authorInfo
        // A null sticker list counts as 0, which hides the badge group.
        updateExtraCount(stickerPack.stickers?.size ?: 0, bindingLocalData)

        if (authorInfo != null) {
            bindingLocalData.nickname.text = authorInfo.name
            ImageLoader.loadImageWithFallback(
                bindingLocalData.avatar.getSimpleDraweeView(),
                authorInfo.avartar,
                authorInfo.name
            )
        } else {
            Logger.d("PlStyle104", "no author info")
        }
        // Remains null unless the pack is animated, so the end icon is cleared for other packs.
        var drawable: Drawable? = null
        bindingLocalData.packName.text = StringUtils.trimOrEmpty(stickerPack.name)

        if (stickerPack.anim == 1) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_list_icon_animate)
        }
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's current
        // bounds.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        bindingLocalData.packName.setCompoundDrawables(null, null, drawable, null)

        // Taps on the whole card go to onItemClick, while the avatar listener below sends action 5
        // instead.
        bindingLocalData.root.setOnClickListener { v ->
            onRootClick(onItemClickedListener, packItem, v)
        }
        bindingLocalData.avatar.setOnClickListener { v ->
            onMoreClick(onItemClickedListener, packItem, v)
        }

        // Capped at the four image slots. Slots beyond the thumbnail count are hidden.
        var imgCount = 4
        // A null sticker list forces 0 slots without reading thumbnails; for example 2 thumbnails
        // give imgCount 2.
        imgCount = if (stickerPack.stickers == null) 0 else min(imgCount, stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
        // With imgCount 2, img1 and img2 become VISIBLE while img3 and img4 turn INVISIBLE and
        // keep their space.
        listOf<View>(bindingLocalData.img1, bindingLocalData.img2, bindingLocalData.img3, bindingLocalData.img4)
            .forEachIndexed { i, img -> img.visibility = if (i < imgCount) View.VISIBLE else View.INVISIBLE }

        // A null sticker list shows as 0 in this text.
        bindingLocalData.stickerCount.text =
            "${(stickerPack.stickers?.size ?: 0).toString().formatNumberToK()} Stickers"
        val toPx = 58f.dpToPx()

        for (i in 0 until imgCount) {
            try {
                // Fetched again for each slot; an exception moves on to the next slot and leaves
                // this one as it was.
                val imageUrl = stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i) as String
                when (i) {
                    0 -> ImageLoader.loadSizedImage(bindingLocalData.img1, imageUrl, toPx, toPx)
                    1 -> ImageLoader.loadSizedImage(bindingLocalData.img2, imageUrl, toPx, toPx)
                    2 -> ImageLoader.loadSizedImage(bindingLocalData.img3, imageUrl, toPx, toPx)
                    3 -> ImageLoader.loadSizedImage(bindingLocalData.img4, imageUrl, toPx, toPx)
                }
            } catch (e: Exception) {
                continue
            }
        }
        return true
    }

    /**
     * Example: 9 stickers give res 5 and a visible "+5"; 4 or fewer give res <= 0, and GONE drops
     * the whole group from the layout.
     */
    private fun updateExtraCount(count: Int, bindingLocalData: ItemPlStyle104Binding) {
        val res = (count - 4)
        val show = res <= 0
        bindingLocalData.groupStickerCount.visibility = if (show) View.GONE else View.VISIBLE
        bindingLocalData.extraCount.text =  "+$res"
    }

    private fun onRootClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        onItemClickedListener.onItemClick(packItem)
    }

    private fun onMoreClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        onItemClickedListener.onItemAction(5, packItem)
    }
}
