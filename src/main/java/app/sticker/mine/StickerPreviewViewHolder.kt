/*
 * Inflates one download-sticker item layout under the parent, without attaching it, and exposes
 * its binding for filling.
 */
package app.sticker.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MineDownloadStickerItemBinding

class StickerPreviewViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    MineDownloadStickerItemBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ).root
) {
    /**
     * Rebinds the inflated root, because only its root view was kept.
     */
    val binding = MineDownloadStickerItemBinding.bind(itemView)
}
