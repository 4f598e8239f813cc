/*
 * Shows paged downloaded stickers as preview images in a RecyclerView and passes preview taps to
 * an optional listener. Local stickers load from a file URI when their path is on the sdcard,
 * otherwise from StickerUriHelper's resolved URI. Remote stickers load thumb, falling back to
 * original.
 */
package mine.download

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MineDownloadStickerItemBinding
import app.util2.ImageLoader
import app.util2.UriUtils
import com.bratelio.sticker.pack.StickerUriHelper
import java.io.File

class StickerPackAdapter :
    PagingDataAdapter<DownloadStickerEntity, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<DownloadStickerEntity>() {
        override fun areItemsTheSame(
            oldItem: DownloadStickerEntity,
            newItem: DownloadStickerEntity
        ): Boolean {
            // Any two items count as the same item, so areContentsTheSame alone decides from data
            // equality whether a row rebinds.
            return true
        }

        override fun areContentsTheSame(
            oldItem: DownloadStickerEntity,
            newItem: DownloadStickerEntity
        ): Boolean {
            return oldItem == newItem
        }

    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    // Read when a tap happens, not at bind time, so a listener set after binding still gets taps
    // on rows already bound.
    private var onStickerClick: ((DownloadStickerEntity) -> Unit)? = null

    fun setOnStickerClick(listener: ((DownloadStickerEntity) -> Unit)?) {
        onStickerClick = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // getItem can return null for a Paging placeholder, and then the row keeps its
            // previous image and click listener.
            val sticker = getItem(position)

            holder.binding.apply {
                sticker?.let {
                    if (it.isLocalData) {
                        val safeUri = if (UriUtils.isSdcardPath(it.original)) {
                            Uri.fromFile(File(it.original))
                        } else {
                            StickerUriHelper.resolveUri(it.original)
                        }
                        ImageLoader.loadUri(preview, safeUri)
                    } else {
                        ImageLoader.loadUrlImage(preview, it.thumb ?: it.original)
                    }

                    // it is the bound sticker, captured so a tap reports this row's entity.
                    preview.setOnClickListener { _ ->
                        onStickerClick?.invoke(it)
                    }
                }
            }
        }
    }

    class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        MineDownloadStickerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).root
    ) {
        /**
         * bind on itemView reuses the view inflated in the constructor call instead of inflating a
         * second one.
         */
        val binding: MineDownloadStickerItemBinding = MineDownloadStickerItemBinding.bind(itemView)
    }
}
