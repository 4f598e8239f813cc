/*
 * Binds one online sticker pack into a list row: author name and avatar, download and share
 * counts, title with an optional animation badge, sticker count, and a row of up to five square
 * thumbnails sized from the screen width. The viewType given at construction hides the action area
 * (1) or the top section (2). Taps on the row, the two counters and the avatar go through
 * companion helpers that drop fast repeat clicks and forward to the item click listener, with
 * action codes 1, 4 and 5 for the counters and avatar. bind runs again on each reuse, clearing and
 * rebuilding the thumbnail row and setting all four listeners anew.
 */
package app.feed

import app.adapter.BaseAdapter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.databinding.StickerPackItemBinding2
import app.sticker.feed.BaseViewHolder
import app.sticker.feed.OnlineStickerPackItem
import app.ui.extensions.ViewExtensions
import app.util2.ImageLoader
import app.util2.StringUtils
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import logging.Logger
import kotlin.math.min

class OnlinePackItemViewHolder(container: View, private val viewType: Int) :
    BaseViewHolder(container) {

    companion object {

        private fun onItemClick(
            itemClickListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
            stickerPackItem: OnlineStickerPackItem,
            view: View
        ) {
            // The click is dropped whenever ViewExtensions.isFastClick returns true for the view.
            if (ViewExtensions.isFastClick(view)) return
            itemClickListener.onItemClick(stickerPackItem)
        }

        /**
         * Download counter tap sends action code 1 to the listener, unless it is a fast repeat
         * click.
         */
        private fun onFirstActionClick(
            itemClickListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
            stickerPackItem: OnlineStickerPackItem,
            view: View
        ) {
            if (ViewExtensions.isFastClick(view)) return
            itemClickListener.onItemAction(1, stickerPackItem)
        }

        /**
         * Share counter tap maps to action code 4.
         */
        private fun onSecondActionClick(
            itemClickListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
            stickerPackItem: OnlineStickerPackItem,
            view: View
        ) {
            if (ViewExtensions.isFastClick(view)) return
            itemClickListener.onItemAction(4, stickerPackItem)
        }

        /**
         * Avatar tap maps to action code 5.
         */
        private fun onThirdActionClick(
            itemClickListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,
            stickerPackItem: OnlineStickerPackItem,
            view: View
        ) {
            if (ViewExtensions.isFastClick(view)) return
            itemClickListener.onItemAction(5, stickerPackItem)
        }

    }

    private var root: View = container

    private val binding = StickerPackItemBinding2.bind(container)

    /**
     * viewType is fixed for this holder, so hiding the action area once at creation is enough.
     */
    init {
        if (viewType == 1) {
            binding.operateLayout.visibility = View.GONE
        }
    }

    fun bind(
        stickerPackItem: OnlineStickerPackItem,
        itemClickListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
    ) {

        // viewType 2 hides the top section; this runs on every bind, before the null-pack return
        // below.
        if (viewType == 2) {
            binding.stickerPackTop.visibility =  View.GONE
        }

        // With no pack, the rest of the row keeps whatever an earlier bind put there; only the
        // top-section rule above has been applied.
        val stickerPack = stickerPackItem.pack ?: return
        val authorInfo = stickerPack.authorInfo
        val context = binding.stickerPackPublisher.context


        // Set first so a recycled row does not keep the previous author's picture, including when
        // this pack has no author info.
        binding.userAvatar.setImageResource(R.drawable.default_avatar)


        if (authorInfo != null) {
            binding.stickerPackPublisher.text = authorInfo.name

            ImageLoader.loadImageWithFallback(
                binding.userAvatar,
                authorInfo.avartar, authorInfo.name
            )
        } else {
            binding.stickerPackPublisher.text = ""
            Logger.d("OnlinePackItemViewHolder", "no author info")
        }

        binding.downloadCount.text = stickerPack.getdCount().toString()
        binding.shareCount.text = stickerPack.getsCount().toString()
        binding.stickerPackTitle.text = StringUtils.trimOrEmpty(stickerPack.name)


        val resId = R.drawable.main_list_icon_animate
        var drawable: Drawable? = null
        // Only an anim value of exactly 1 gets the trailing badge; otherwise drawable stays null
        // and the call below clears any badge left by an earlier bind.
        if (stickerPack.getAnim() == 1) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), resId)
        }

        // setCompoundDrawables only draws drawables that have bounds
        if (drawable != null) drawable.setBounds(
            0,
            0,
            drawable.minimumWidth,
            drawable.minimumHeight
        )
        binding.stickerPackTitle.setCompoundDrawables(null, null, drawable, null)


        root.setOnClickListener { view ->
            onItemClick(
                itemClickListener,
                stickerPackItem,
                view
            )
        }
        binding.downloadCount.setOnClickListener { view ->
            onFirstActionClick(
                itemClickListener,
                stickerPackItem,
                view
            )
        }
        binding.shareCount.setOnClickListener { view ->
            onSecondActionClick(
                itemClickListener,
                stickerPackItem,
                view
            )
        }

        binding.userAvatar.setOnClickListener { view ->
            onThirdActionClick(
                itemClickListener,
                stickerPackItem,
                view
            )
        }

        binding.stickerPackListItemImageList.removeAllViews()

        // Row width is screen width minus 30dp of padding; e.g. a 1080px screen with the padding
        // at 90px gives 990px.
        val screenWidth: Int = IoUtils.getScreenWidth(AppContext.getContext())
        val itemHorizontalPadding = ViewExtensions.dpToPx(30f)
        val rootWidth = screenWidth - itemHorizontalPadding

        // At most five thumbnails, fewer if the pack has fewer medium-size thumbnails.
        val imageCount = min(5, (stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size))

        binding.stickerCount.text = "${stickerPack.stickers.size} Stickers"


        for (i in 0 until imageCount) {
            // An exception while building one tile drops just that tile; the loop goes on with the
            // rest.
            try {

                // Five tiles and four gaps fill the row; with 990px and a 30px gap, (990 - 120) /
                // 5 = 174px per tile, using integer division.
                val gap = ViewExtensions.dpToPx(10f)
                val tileSize = (rootWidth  - (4 * gap))/5

                // Inflated without attaching so the params match the LinearLayout parent, while
                // the view is added explicitly at the end.
                val imageView =
                    LayoutInflater.from(context)
                        .inflate(
                            R.layout.pack_online_item_image,
                            binding.stickerPackListItemImageList,
                            false
                        ) as SimpleDraweeView


                val params = imageView.layoutParams
                params.width = tileSize
                params.height = tileSize
                imageView.layoutParams = params

                // Every tile, the last included, gets the gap as its right margin.
                val margin = imageView.layoutParams as LinearLayout.LayoutParams
                margin.setMargins(margin.leftMargin, margin.topMargin, gap, margin.bottomMargin)

                imageView.layoutParams = margin


                ImageLoader.loadSizedImage(
                    imageView,
                    stickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i],
                    margin.width,
                    margin.height
                )
                binding.stickerPackListItemImageList.addView(imageView)
            } catch (e: Exception) {
            }
        }
    }
}
