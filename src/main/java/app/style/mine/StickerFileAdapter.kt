/*
 * Shows sticker files as rows with image previews, each with a lock icon tied to whether
 * StickerHelper reports its file name as archived. setFiles replaces the whole data set and
 * refreshes every row. A click passes the file name, not the File, to the listener set through
 * setOnItemClickListener.
 */
package app.style.mine

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LockPreviewBinding
import files.FileCopier
import app.sticker.StickerHelper
import app.ui.extensions.setGone
import app.util2.ImageLoader
import app.util2.ViewUtils
import com.telegramsticker.tgsticker.R
import java.io.File

class StickerFileAdapter(private val layoutInflater: LayoutInflater) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own copy of the entries, so later changes to the caller's list do not
     * reach it until setFiles is called again.
     */
    private val files = ArrayList<File>()

    private var onItemClickListener: ((String) -> Unit)? = null
    fun setFiles(data: List<File>) {
        this.files.clear()
        this.files.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: ((String) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StickerViewHolder) {
            // The listener is captured at bind time, so a listener set later reaches only rows
            // bound after that.
            holder.bind(files[position], onItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root =
            layoutInflater.inflate(R.layout.item_style_mine_my_show_sticker, parent, false)
        return StickerViewHolder(root)
    }

    override fun getItemCount(): Int = files.size

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = LockPreviewBinding.bind(itemView)
        fun bind(file: File, onItemClickListener: ((String) -> Unit)?) {
            ImageLoader.loadUri(binding.preview, Uri.fromFile(file))
            view.setOnClickListener {
                onClick(onItemClickListener, file, it)
            }
            // setGone receives the negated archived check, so the lock's visibility follows the
            // archived state of this file's name.
            binding.lockIv.setGone(!StickerHelper.isArchived(FileCopier.getFileName(file)))
        }

        private fun onClick(onItemClickListener: ((String) -> Unit)?, file: File, it: View) {
            if (ViewUtils.isFastClick(it)) {
                return
            }
            onItemClickListener?.invoke(FileCopier.getFileName(file))
        }

        private var view = itemView
    }

}
