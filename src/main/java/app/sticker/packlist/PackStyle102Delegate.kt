/*
 * Renders one online sticker pack as a list card through the PackItemDelegate contract: createView
 * inflates the style-102 layout and bindView fills it from the pack item. bindView stores the view
 * binding in a field that updateExtraCount reads later, so the field must be assigned before that
 * helper runs. Each bind sets the author row, the download and share counts, the trimmed pack
 * name, an animated marker, an overflow badge and up to four thumbnails. Taps on the two counts
 * and on the avatar pass a fast-click check and then reach the shared listener as numbered
 * actions.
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
import app.databinding.PackShareCardBinding
import kotlin.math.min
import app.ui.extensions.dpToPx
import app.ui.extensions.formatNumberToK
import app.ui.extensions.isFastClick
import logging.Logger
import nq.PackItemDelegate
import app.sticker.feed.OnlineStickerPackItem
import core.AppContext
import app.adapter.BaseAdapter

class PackStyle102Delegate : PackItemDelegate {

    /**
     * Replaced on every bindView call, so it always refers to the item view bound most recently;
     * updateExtraCount reads it instead of taking a parameter.
     */
    private var binding: PackShareCardBinding? = null

    /**
     * Log tag for the debug line written when a pack has no author info.
     */
    private val styleName = "PlStyle-102"

    override fun createView(context: Context): View? {
        // Inflated with no parent, so the view comes back detached and the caller attaches it.
        return LayoutInflater.from(context).inflate(R.layout.item_pl_style102, null)
    }

    override fun bindView(
        itemView: View,
        packItem: OnlineStickerPackItem,
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ): Boolean {
        // Binding again on each call keeps the field pointing at the itemView being filled now,
        // not at an earlier one.
        binding = PackShareCardBinding.bind(itemView)
        val bindingLocalData = binding ?: return true
        // A pack item without a pack makes bindView report false and leaves every field of the
        // view untouched.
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

        // Stays null unless the pack is animated, and passing null to setCompoundDrawables clears
        // any end icon the name already showed.
        var drawable: Drawable? = null
        bindingLocalData.downloadCount.text = pack.getdCount().toString().formatNumberToK()
        bindingLocalData.shareCount.text = pack.getsCount().toString().formatNumberToK()
        bindingLocalData.packName.text = StringUtils.trimOrEmpty(pack.name)

        if (pack.anim == 1) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_list_icon_animate)
        }
        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds are set by hand here.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        bindingLocalData.packName.setCompoundDrawables(null, null, drawable, null)

        // Each listener captures this packItem, so binding a new item replaces the listener along
        // with the target pack.
        bindingLocalData.downloadCount.setOnClickListener { v ->
            onDownloadsClick(
                onItemClickedListener,
                packItem,
                v
            )
        }
        bindingLocalData.shareCount.setOnClickListener { v ->
            onStickersClick(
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

        // There are only four image slots. Slots beyond the thumbnail count are cleared.
        var maxImageCount = 4
        // Example: a pack with 2 medium thumbnails gives min(4, 2) = 2, so only the first two
        // slots are loaded.
        maxImageCount = min(maxImageCount, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)

        // Uses the full sticker count rather than the thumbnail count, so the badge reflects
        // stickers beyond the four shown.
        updateExtraCount(pack.stickers.size)
        // The 58 dp target size is converted once and used as both width and height for every
        // slot.
        val toPx = 58f.dpToPx()

        for (i in 0 until maxImageCount) {
            try {
                // The thumbnail list is fetched again on each pass and its entry cast to String;
                // an exception skips only that slot.
                val imageUrl = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i) as String
                when (i) {
                    0 -> ImageLoader.loadSizedImage(bindingLocalData.image1, imageUrl, toPx, toPx)
                    1 -> ImageLoader.loadSizedImage(bindingLocalData.image2, imageUrl, toPx, toPx)
                    2 -> ImageLoader.loadSizedImage(bindingLocalData.image3, imageUrl, toPx, toPx)
                    3 -> ImageLoader.loadSizedImage(bindingLocalData.image4, imageUrl, toPx, toPx)
                }
            } catch (e: Exception) {
            }
        }
        // Continuing the example of 2 thumbnails: drop(2) leaves image3 and image4, and both lose
        // their drawables.
        listOf(bindingLocalData.image1, bindingLocalData.image2, bindingLocalData.image3, bindingLocalData.image4)
            .drop(maxImageCount).forEach { it.setImageDrawable(null) }
        return true
    }

    /**
     * Example: 7 stickers give res 3, so the badge shows "3+"; 4 or fewer give res <= 0, and
     * INVISIBLE hides the badge while keeping its space.
     */
    private fun updateExtraCount(count: Int) {
        val res = (count - 4)
        val show = res <= 0
        binding?.stickerCount?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding?.stickerCount?.text = "${res}+"
    }

    private fun onDownloadsClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        // Code 1 goes to the listener for a tap on the download count; the listener gives the code
        // its meaning.
        onItemClickedListener.onItemAction(1, packItem)
    }

    private fun onStickersClick(
        onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        v: View
    ) {
        if (v.isFastClick()) {
            return
        }
        // Code 4 is sent for a tap on the share count.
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
        // Code 5 is sent for a tap on the avatar.
        onItemClickedListener.onItemAction(5, packItem)
    }
}
