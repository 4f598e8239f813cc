/*
 * Paged RecyclerView adapter for downloaded sticker packs. Each row shows the publisher, sticker
 * count, title, an animated tag and up to five preview images. Content changes are detected by
 * equality of the whole DownloadPackEntity. Each bind rebuilds the preview strip, and row clicks
 * go to the listener set through setOnPackClickListener.
 */
package mine.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MineDownloadPackItemBinding
import app.util2.ImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.telegramsticker.tgsticker.R
import kotlin.math.min

class PackAdapter :
    PagingDataAdapter<DownloadPackEntity, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<DownloadPackEntity>() {
        override fun areItemsTheSame(
            oldItem: DownloadPackEntity,
            newItem: DownloadPackEntity
        ): Boolean {
            return true
        }

        override fun areContentsTheSame(
            oldItem: DownloadPackEntity,
            newItem: DownloadPackEntity
        ): Boolean {
            return oldItem == newItem
        }
    }) {
    // Stays null until setOnPackClickListener is called, and clicks do nothing while it is null.
    private var onPackClick: ((DownloadPackEntity) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PackViewHolder(parent)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackViewHolder) {
            val binding = holder.binding
            val pack = getItem(position)
            // getItem can return null for a position not yet loaded, and such a row is left
            // unbound.
            if (pack != null) {
                // The listener is attached again on every bind, so a recycled row reports its
                // current pack.
                binding.contentView.setOnClickListener {
                    notifyPackClicked(pack, it)
                }
                binding.stickerPackPublisher.text = pack.authorName
                binding.stickerCount.text = "${pack.stickers.size} stickers"
                binding.stickerPackTitle.text = pack.name
                binding.animTag.visibility = if (pack.anim == 1) View.VISIBLE else View.GONE

                val maxShowSize = 5
                // Example: 12 stickers give 5 previews, 3 stickers give 3, and an empty pack gives
                // none.
                val showSize = min(pack.stickers.size, maxShowSize)
                // Clearing comes first because a recycled holder still holds the previews of its
                // previous pack.
                binding.stickerPacksListItemImageList.removeAllViews()
                for (i in 0 until showSize) {
                    val sticker = pack.stickers[i]
                    val imageInflate = LayoutInflater.from(binding.stickerPacksListItemImageList.context).inflate(
                        R.layout.pack_style_item_image,
                        binding.stickerPacksListItemImageList,
                        false
                    ) as SimpleDraweeView
                    val layoutParams = imageInflate.layoutParams as LinearLayout.LayoutParams
                    // With weight 1 on every preview, the strip's width is split evenly among
                    // them.
                    layoutParams.weight = 1f
                    imageInflate.layoutParams = layoutParams
                    // The original URL is used when newThumb is null.
                    val loadUrl = sticker.newThumb ?: sticker.original
                    // The width and height from the inflated layout params are passed to the
                    // loader as the target size.
                    ImageLoader.loadSizedImage(imageInflate, loadUrl, layoutParams.width, layoutParams.height)

                    binding.stickerPacksListItemImageList.addView(imageInflate)
                }
            }

        }
    }

    fun setOnPackClickListener(listener: ((DownloadPackEntity) -> Unit)?) {
        onPackClick = listener
    }

    private fun notifyPackClicked(pack: DownloadPackEntity, view: View) {
        onPackClick?.invoke(pack)
    }

    class PackViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        MineDownloadPackItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).root
    ) {
        /**
         * Binds to the itemView that was already inflated in the constructor call.
         */
        val binding = MineDownloadPackItemBinding.bind(itemView)
    }
}
