/*
 * Applies a successful page of stickers. It wraps each one as a feed item, filters out reported,
 * downloaded or blocked-author entries, then passes clear and hasMore to onDataLoaded, which
 * appends to or replaces the adapter contents.
 */
package app.sticker.dialog;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import feed.item.FeedItem;

import app.sticker.feed.OnlineStickerVariantItem;
import app.config.ConfigLoader;

import task.UiTask;

class ApplyResultTask extends UiTask {
    final boolean clear;
    final boolean hasMore;
    final List stickers;
    final LoadCallback callback;

    ApplyResultTask(LoadCallback callback, List stickers, boolean clear, boolean hasMore) {
        this.callback = callback;
        this.stickers = stickers;
        this.clear = clear;
        this.hasMore = hasMore;
    }

    @Override
    public void execute() {
        List<FeedItem> items = new ArrayList<>();
        for (Object t : stickers) {
            OnlineSticker sticker = (OnlineSticker) t;
            // Audit builds stamp every sticker with the current time, changing the sticker object
            // itself.
            if (ConfigLoader.getInstance().isAuditBuild()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            items.add(new OnlineStickerVariantItem(sticker));
        }

        // Filtering runs first, so a cleared page that filters down to nothing only refreshes the
        // adapter in onDataLoaded.
        callback.loadTask.fragment.filterDownloaded(items);
        callback.loadTask.fragment.onDataLoaded(callback.loadTask.reason, clear, hasMore, items);
    }
}
