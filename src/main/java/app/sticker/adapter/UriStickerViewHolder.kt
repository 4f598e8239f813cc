package app.sticker.adapter

import android.net.Uri
import android.view.View

import core.AppContext
import app.databinding.StickerItemBinding2
import app.sticker.feed.DocFeedItem
import app.ui.extensions.setGone
import app.ui.extensions.shouldIgnoreClick
import app.util2.DateUtils2

import b3.a_2

import java.util.Date

import r9.c_2

class UriStickerViewHolder<T: DocFeedItem>(itemView: View): BaseViewHolder(itemView) {
    private val binding2 = StickerItemBinding2.bind(itemView)

    /**
     * Item taps share the uri without the shouldIgnoreClick guard; only the action button uses it.
     */
    fun bind6(uri: Uri, listener: StickerBaseAdapter.UriListener?) {
        itemView.setOnClickListener {
            onItemClicked(listener, uri, it)
        }
        val controller = c_2.h()
            .a(uri)
            .y(true)
            .build()
        binding2.stickerPreview.setController(controller)
        binding2.countInfo.visibility = View.GONE
        binding2.author.setGone(true)
        binding2.actionBtn.setOnClickListener {
            onActionClicked(listener, uri, it)
        }
        // Any failure, including a null from a_2.g, is swallowed and leaves the time text
        // unchanged.
        try {
            val img = a_2.g(AppContext.get(), uri)
            // m() is read as epoch milliseconds, as Date(long) expects.
            binding2.timeText.text = DateUtils2.formatRelativeDate(Date(img!!.m()))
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
        if (view.shouldIgnoreClick()) {
            return
        }
        listener?.onUriOpened(uri)
    }
}
