package app.sticker.adapter

import android.net.Uri
import android.view.View

import core.AppContext
import app.databinding.StickerItemBinding2
import app.sticker.feed.DocFeedItem
import app.ui.extensions.setGone
import app.ui.extensions.isFastClick
import app.util2.DateUtils

import androidx.documentfile.provider.DocumentFile

import java.util.Date

import com.facebook.drawee.backends.pipeline.Fresco

class UriStickerViewHolder<T: DocFeedItem>(itemView: View): BaseViewHolder(itemView) {
    private val binding = StickerItemBinding2.bind(itemView)

    /**
     * Item taps share the uri without the fast-click guard; only the action button uses it.
     */
    fun bind(uri: Uri, listener: StickerBaseAdapter.UriListener?) {
        itemView.setOnClickListener {
            onItemClicked(listener, uri, it)
        }
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        binding.stickerPreview.setController(controller)
        binding.countLayout.visibility = View.GONE
        binding.author.setGone(true)
        binding.menuBtn.setOnClickListener {
            onActionClicked(listener, uri, it)
        }
        // Any failure, including a null from fromSingleUri, is swallowed and leaves the time text
        // unchanged.
        try {
            val img = DocumentFile.fromSingleUri(AppContext.get(), uri)
            // lastModified() is epoch milliseconds, as Date(long) expects.
            binding.time.text = DateUtils.formatRelativeDate(Date(img!!.lastModified()))
        } catch (e: Throwable) {
        }
    }

    private fun onItemClicked(
        listener: StickerBaseAdapter.UriListener?,
        uri: Uri,
        view: View
    ) {
        listener?.onUriShared(uri)
    }

    private fun onActionClicked(
        listener: StickerBaseAdapter.UriListener?,
        uri: Uri,
        view: View
    ) {
        if (view.isFastClick()) {
            return
        }
        listener?.onUriOpened(uri)
    }
}
