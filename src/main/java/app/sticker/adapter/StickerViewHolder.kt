/*
 * Binds one sticker feed item into a shared layout, with two presentations chosen by the
 * layoutType fixed at construction. Type 2 shows only the detail preview and a download count. Any
 * other type shows the list preview, counts, HD flag, relative time, author and a menu button. Row
 * and menu taps go through onItemClicked and onItemAction, which pass the item, cast to T, to the
 * optional listener. bind resets visibility and text on each call, so it must run on every reuse.
 */
package app.sticker.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View

import app.ads.PgcHelper
import app.databinding.StickerItemBinding2
import app.sticker.feed.OnlineStickerVariantItem
import app.sticker.feed.StickerItemBase
import app.ui.extensions.setGone
import app.ui.extensions.isFastClick
import app.util2.DateUtils
import app.util2.ImageLoader

import com.calrolin.common.utils.RandomUtil
import com.facebook.drawee.generic.RoundingParams
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker

import java.util.Date

/**
 * Covers the unchecked casts of the item to T in the click handlers; since T is erased, a wrong
 * type fails only when the listener uses the item.
 */
@Suppress("UNCHECKED_CAST")
class StickerViewHolder<T: StickerItemBase<*>>(itemView: View, private val layoutType: Int): BaseViewHolder(itemView) {
    private val binding = StickerItemBinding2.bind(itemView)

    init {
        if (layoutType == 2) {
            // Rounding is set up once per holder because layoutType never changes after
            // construction; the overlay color paints the cut-off corners white.
            val roundingParams = RoundingParams.fromCornersRadius(4f)
            binding.stickerPreview.hierarchy.apply {
                roundingParams.setOverlayColor(Color.parseColor("#FFFFFF"))
                setRoundingParams(roundingParams)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(stickerItem: StickerItemBase<*>, listener: StickerBaseAdapter.ItemListener<T>?) {
         itemView.setOnClickListener {
            onItemClicked(listener, stickerItem, it)
        }

        if (stickerItem is OnlineStickerVariantItem) {
            val sticker: OnlineSticker = stickerItem.value
            binding.downloadOnly.text = sticker.getdCount().toString()
        } else {
            binding.downloadOnly.text = RandomUtil.nextInt(1000, 3000).toString()
        }
        if (layoutType == 2) {
            binding.stickerPreview.visibility = View.GONE
            binding.groupInfo.visibility = View.GONE
            binding.stickerPreviewDetail.visibility = View.VISIBLE
            binding.downloadOnly.visibility = View.VISIBLE
            // Setting the error drawable first replaces any image left from a recycled item while
            // the URL loads.
            binding.stickerPreviewDetail.setImageResource(R.drawable.sticker_error)
            ImageLoader.loadUrlImage(binding.stickerPreviewDetail, stickerItem.getThumbUrl())
        } else {
            binding.stickerPreviewDetail.visibility = View.GONE
            binding.downloadOnly.visibility = View.GONE
            binding.stickerPreview.setImageResource(R.drawable.sticker_error)
            ImageLoader.loadUrlImage(binding.stickerPreview, stickerItem.getThumbUrl())

            // sticker item
            binding.hdFlag.visibility = View.INVISIBLE
            if (stickerItem is OnlineStickerVariantItem) {
                val sticker: OnlineSticker = stickerItem.value

                binding.countLayout.visibility = View.VISIBLE
                binding.downloadCount.text = sticker.getdCount().toString()
                binding.shareCount.text = sticker.getsCount().toString()
                PgcHelper.setPgcUserFlag(binding.author, sticker.isArtist())
                // INVISIBLE rather than GONE keeps the flag's space in the layout whether or not
                // the sticker is HD.
                binding.hdFlag.visibility = if(sticker.getIsHD() == 1) View.VISIBLE else View.INVISIBLE
            } else {
                binding.countLayout.visibility = View.GONE
            }

            binding.time.text = DateUtils.formatRelativeDate(Date(stickerItem.getCreateTime()))

            binding.menuBtn.setOnClickListener {
                onItemAction(listener, stickerItem, it)
            }

            // Online variants keep the author view visible even with a blank name, since that view
            // also carries the artist flag set above.
            binding.author.setGone(stickerItem.getAuthorName().isNullOrBlank() && stickerItem !is OnlineStickerVariantItem)
            // Text is cleared when the author is blank.
            if (!stickerItem.getAuthorName().isNullOrBlank()) {
                binding.author.text = stickerItem.getAuthorName()
            } else {
                binding.author.text = ""
            }

            // In this branch layoutType is never 2, so group info shows for every type except 1.
            binding.groupInfo.visibility = if(layoutType != 1) View.VISIBLE else View.GONE
        }
    }

    private fun onItemClicked(
        listener: StickerBaseAdapter.ItemListener<T>?,
        stickerItem: StickerItemBase<*>,
        view: View
    ) {
        // Fast repeated taps are dropped before they reach the listener.
        if (view.isFastClick()) {
            return
        }
        listener?.onItemClicked(view, stickerItem as T)
    }

    private fun onItemAction(
        listener: StickerBaseAdapter.ItemListener<T>?,
        stickerItem: StickerItemBase<*>,
        view: View
    ) {
        if (view.isFastClick()) {
            return
        }
        listener?.onItemSelected(view, stickerItem as T)
    }

    companion object
}
