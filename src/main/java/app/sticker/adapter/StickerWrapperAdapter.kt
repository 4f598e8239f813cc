/*
 * Extends the pack adapter so that, after each append, the pack items are collected and the first
 * N packs whose red dot is unseen get progress 1. N comes from the config pack limit.
 * setLimitEnabled(false) makes N zero, and the change takes effect only on the next append.
 */
package app.sticker.adapter

import android.view.LayoutInflater

import app.adapter.BaseAdapter
import app.config.ConfigLoader
import logging.Logger
import app.alnozo.StickerPackAdapter
import app.sticker.feed.OnlineStickerPackItem

import com.bratelio.sticker.pojo.OnlineStickerPack

import feed.item.FeedItem

import reddot.RedDotUtils

class StickerWrapperAdapter(
    layoutInflater: LayoutInflater,
    onItemAction: BaseAdapter.ItemClickListener<OnlineStickerPackItem>
) : StickerPackAdapter(
    layoutInflater,
    onItemAction
){
    private var stickerItems: List<OnlineStickerPackItem>? = null
    private var limitEnabled: Boolean = true
    /**
     * Read from config on first use only, then kept for the adapter's lifetime.
     */
    private val limitValue by lazy {
        ConfigLoader.instance.redClickAction
    }

    private fun applyDownloadLimit() {
        if (stickerItems == null) {
            return
        }
        val max = if (limitEnabled) ConfigLoader.instance.redDotPackLimit else 0
        // A limit of zero or less, whether from config or from disabling, leaves progress
        // untouched, so earlier marks are not cleared.
        if (max < 1) {
            return
        }
        stickerItems?.take(max)?.filterNot {
            RedDotUtils.isRedDotSeen((it.value as OnlineStickerPack).identifier)
        }?.forEach {
            it.progress = 1
        }
    }

    private fun refreshStickerItems() {
        if (!items.isNullOrEmpty()) {
            // When items is empty, stickerItems keeps its previous list and that list is marked
            // again.
            stickerItems = items.filterIsInstance<OnlineStickerPackItem>()
            Logger.log("StickerWrapperAdapter", "listItem size = ${stickerItems?.size ?: 0}")
            Logger.log("StickerWrapperAdapter", "listItem = ${stickerItems}")
        }
        applyDownloadLimit()
    }

    override fun appendItems(list: List<FeedItem<Any?>>?) {
        super.appendItems(list)
        refreshStickerItems()
    }

    fun getLimit(): Int = limitValue

    fun setLimitEnabled(enabled: Boolean) {
        this@StickerWrapperAdapter.limitEnabled = enabled
    }

}
