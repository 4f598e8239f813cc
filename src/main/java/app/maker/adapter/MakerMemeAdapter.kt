/*
 * Binds paged meme entities into rounded image tiles in a RecyclerView and reports taps on them.
 * The paging library feeds items through the diff callback below. onCreateViewHolder inflates each
 * tile. onBindViewHolder loads the thumbnail and wires the tap to whatever listener
 * setItemClickListener stored.
 */
package app.maker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageBinding
import logging.Logger
import app.util2.ImageLoader
import app.util2.StringUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import androidx.paging.PagingDataAdapter

class MakerMemeAdapter : PagingDataAdapter<MakerMemeEntity, MakerMemeAdapter.MakerMemeViewHolder>(object :
    DiffUtil.ItemCallback<MakerMemeEntity>() {
    /**
     * Items count as the same when MakerMemeEntity's own equality holds, while contents are
     * compared only by id through StringUtils.equalsString.
     */
    override fun areItemsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity): Boolean {
        return StringUtils.equalsString(oldItem.id, newItem.id)
    }
}) {
    class MakerMemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ImageBinding.bind(itemView)
    }

    private val tag = "MakerMemeAdapt"
    private var itemClickListener: ((MakerMemeEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: MakerMemeViewHolder, position: Int) {
        val item = getItem(position)
        // getItem returns null for a placeholder row, and such a row gets no new image or click
        // handler.
        if (item != null) {
            Logger.info(tag, "onBindViewHolder position = $position thumb = ${item.thumb}")
            ImageLoader.loadGlideImageWithRadius(
                holder.binding.imageView,
                item.thumb,
                8,
                R.color.color_f2f3f4
            )
            // The lambda reads itemClickListener at tap time, so a listener set after binding
            // still receives taps on rows already on screen.
            holder.binding.root.setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakerMemeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_editor_meme, parent, false)
        return MakerMemeViewHolder(view)
    }

    fun setItemClickListener(listener: ((MakerMemeEntity) -> Unit)?) {
        itemClickListener = listener
    }
}
