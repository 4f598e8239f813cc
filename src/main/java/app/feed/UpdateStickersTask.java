/*
 * Wraps the final batch of loaded stickers as feed items and removes reported stickers and
 * authors. It then passes the items to showResult with the original request's reason, its
 * refreshing flag and whether more pages may exist.
 */
package app.feed;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.sticker.feed.OnlineStickerVariantItem;
import feed.item.FeedItem;
import task.Task;

class UpdateStickersTask extends Task {

    final StickerLoadCallback callback;
    final List<OnlineSticker> stickers;
    final boolean hasMore;

    UpdateStickersTask(StickerLoadCallback callback, List<OnlineSticker> stickers, boolean hasMore) {
        this.callback = callback;
        this.stickers = stickers;
        this.hasMore = hasMore;
    }

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (OnlineSticker sticker : stickers) {
            items.add(new OnlineStickerVariantItem(sticker));
        }
        callback.task.fragment.removeFiltered(items);
        // In showResult, refreshing decides whether these items replace the list or are appended
        // to it.
        callback.task.fragment.showResult(callback.task.reason, callback.task.refreshing, hasMore, items);
    }
}
