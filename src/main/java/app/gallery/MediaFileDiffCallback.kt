package app.gallery

import androidx.recyclerview.widget.DiffUtil

/**
 * The same media row is the same item; its contents are unchanged while all its fields are equal.
 */
class MediaFileDiffCallback : DiffUtil.ItemCallback<MediaFile>() {
    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean = oldItem.mediaId == newItem.mediaId

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean = oldItem == newItem
}
