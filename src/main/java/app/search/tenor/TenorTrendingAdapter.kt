/*
 * Feed adapter that shows trending results, search results and online stickers as auto-playing
 * animated previews in one shared layout, plus an optional header. Each kind is routed by its own
 * view-type number through createItemViewHolder and bindItem, and other types fall through to
 * FeedAdapter. Clicks on trending and search results send a gif URL, the media and an id string to
 * the listener from setOnItemClick. Sticker clicks pass the sticker id to ContentOpener instead.
 * filterFavorites removes results whose ids appear in ReportedIdStore.
 */
package app.search.tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.TenorSearchResult
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.pojo.TenorTrendingResult
import app.databinding.StickerPreviewItemBinding
import feed.item.FeedItem
import feed.item.StatefulItem
import app.nav.ContentOpener
import analytics.Analytics
import app.util2.ViewUtils

class TenorTrendingAdapter(private val layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {

    /**
     * Receives the gif URL, the result's media, and "sticker_tenor_" followed by the result id;
     * while null, result clicks do nothing beyond their fast-click check and logging.
     */
    private var onItemClick: ((String, TenorTrendingMedia?, String) -> Unit)? = null

    override fun createHeaderViewHolder(
        inflater: LayoutInflater,
        container: ViewGroup
    ): RecyclerView.ViewHolder {
        // Wraps the view stored by setHeaderView, which also sets the header item of
        // VIEW_TYPE_HEADER that this holder serves.
        val holder = BaseViewHolder(headerView)
        setFullSpan(holder)
        return holder
    }

    override fun createItemViewHolder(
        inflater: LayoutInflater,
        container: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Trending results and stickers use this layout, and search results below use the same
        // one, so all three kinds bind through TenorViewHolder.
        return if (TrendingResultItem.match(viewType) || StickerItem.match(viewType)) {
            val view =
                layoutInflater.inflate(R.layout.item_tenor_trending, container, false)
            TenorViewHolder(view)
        } else if (SearchResultItem.match(viewType)) {
            val view =
                layoutInflater.inflate(R.layout.item_tenor_trending, container, false)
            TenorViewHolder(view)
        } else {
            // Any other view type is left to FeedAdapter.
            super.createItemViewHolder(inflater, container, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, feedItem: FeedItem<*>) {
        if (holder is TenorViewHolder && feedItem is TrendingResultItem) {
            // The preview uses the nanogif rendition, while a click passes the gif URL; a null at
            // any step gives a null uri.
            val model = feedItem.result.media?.nanogif?.url
            // A fresh controller on every bind replaces the one left on a recycled view, so the
            // preview shows this item rather than the one bound there before.
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(model)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener {
                onTrendingClick(feedItem.result, this, it)
            }
        } else if (holder is TenorViewHolder && feedItem is SearchResultItem) {
            val model = feedItem.result.media?.nanogif?.url
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(model)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = controller
            holder.itemView.setOnClickListener {
                onSearchResultClick(feedItem.result, adapter = this, it)
            }
        } else if (holder is TenorViewHolder && feedItem is StickerItem) {
            // Stickers use their thumbnail, not a media rendition.
            val model = feedItem.sticker.thumbnail
            val previewRequest = Fresco.newDraweeControllerBuilder()
                .setUri(model)
                .setAutoPlayAnimations(true)
                .build()
            holder.binding.preview.controller = previewRequest
            holder.itemView.setOnClickListener {
                onStickerClick(holder, feedItem, it)
            }
        }
        // FeedAdapter's own binding runs for every item, after the type-specific binding above.
        super.bindItem(holder, feedItem)
    }

    private var headerView: View? = null

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        this.header = StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER)
    }

    /**
     * Removes search and trending results whose non-blank id is in the reported set; stickers and
     * results with a null or blank id stay. Example: with reported ids {"a"} and items [search
     * "a", trending "b", sticker], only search "a" is removed.
     */
    fun filterFavorites() {
        if (isEmpty()) return
        val items = getItems2()
        val reportedIds = ReportedIdStore.getReportedIds()
        // Matches are collected first and removed in one call, so the list is not changed while
        // forEach walks it.
        val toRemove = ArrayList<FeedItem<out Any>>()
        items.forEach {
            if (it is SearchResultItem && !it.result.id.isNullOrBlank() && reportedIds.contains(it.result.id)) {
                toRemove.add(it)
            } else if (it is TrendingResultItem && !it.result.id.isNullOrBlank() && reportedIds.contains(
                    it.result.id
                )
            ) {
                toRemove.add(it)
            }
        }
        removeItemList(toRemove)
        // Redraws everything, since removals can fall at any positions.
        notifyDataSetChanged()
    }

    private fun onTrendingClick(trendingResult: TenorTrendingResult, adapter: TenorTrendingAdapter, view: View) {
        if (ViewUtils.isFastClick(view)) return
        // This analytics event is logged before the URL check, so it is recorded even when no URL
        // is passed on.
        Analytics.logPageActions("Animate", "Trending", "Item", "Click")
        // The listener fires only when media, gif and its url are all non-null.
        trendingResult.media?.gif?.url?.let {
            adapter.onItemClick?.invoke(
                it, trendingResult.media,
                "sticker_tenor_" + trendingResult.id
            )
        }
    }

    private fun onSearchResultClick(
        searchResult: TenorSearchResult,
        adapter: TenorTrendingAdapter,
        view: View
    ) {
        // Unlike trending clicks, search-result clicks log no analytics event.
        if (ViewUtils.isFastClick(view)) return
        searchResult.media?.gif?.url?.let {
            adapter.onItemClick?.invoke(
                it,
                searchResult.media,
                "sticker_tenor_" + searchResult.id
            )
        }
    }

    private fun onStickerClick(
        holder: RecyclerView.ViewHolder,
        feedItem: FeedItem<*>,
        view: View
    ) {
        if (ViewUtils.isFastClick(view)) return
        Analytics.logPageActions("Animate", "Trending", "Item", "Click")
        // Both casts hold because bindItem attaches this handler only when the holder is a
        // TenorViewHolder and the item is a StickerItem.
        ContentOpener.openStickerById(
            (holder as TenorViewHolder).itemView.context,
            (feedItem as StickerItem).sticker.id,
            "AnimTrending"
        )
    }

    class TenorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = StickerPreviewItemBinding.bind(itemView)
    }

    class TrendingResultItem(val result: TenorTrendingResult) :
        FeedItem<TenorTrendingResult>(result) {
        /**
         * getItemType and match use the same number, so changing one without the other sends this
         * item to the wrong holder or to FeedAdapter.
         */
        override fun getItemType(): Int = 712852259

        companion object {
            fun match(viewType: Int): Boolean = 712852259 == viewType
        }
    }

    class StickerItem(
        val sticker: OnlineSticker
    ) : FeedItem<OnlineSticker>(sticker) {
        /**
         * Must stay equal to the number in match below and differ from the other two item types.
         */
        override fun getItemType(): Int = 964808534

        companion object {
            fun match(viewType: Int): Boolean = 964808534 == viewType
        }
    }

    class SearchResultItem(val result: TenorSearchResult) :
        FeedItem<TenorSearchResult>(result) {
        /**
         * Must stay equal to the number in match below and differ from the other two item types.
         */
        override fun getItemType(): Int = 934636003

        companion object {
            fun match(viewType: Int): Boolean = 934636003 == viewType
        }
    }

    /**
     * Replaces any earlier listener; click handlers read it when a tap happens, so rows already
     * bound use the new one.
     */
    fun setOnItemClick(onItemClick: ((String, TenorTrendingMedia?, String) -> Unit)?) {
        this.onItemClick = onItemClick
    }
}
