/*
 * Handles a failed sticker load. When the failure still carries stickers, it shows them as loaded
 * data with no further page; otherwise it passes the failure message to the fragment.
 * LoadCallback.onFailed submits it through ThreadUtils.
 */
package app.sticker.dialog;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import feed.item.FeedItem;

import app.sticker.feed.OnlineStickerVariantItem;

import app.util2.CollectionUtils;

import task.UiTask;

class ApplyErrorTask extends UiTask {
    final List stickers;
    final LoadCallback callback;
    final String message;

    ApplyErrorTask(LoadCallback callback, List stickers, String message) {
        this.callback = callback;
        this.stickers = stickers;
        this.message = message;
    }

    @Override
    public void execute() {
        // Partial results still fill the list. The load's refreshing flag goes in as the clear
        // argument, so a failed refresh that has stickers replaces the list.
        if (!CollectionUtils.isNullOrEmpty(stickers)) {
            List<FeedItem> items = new ArrayList<>();
            for (Object obj : stickers) {
                OnlineSticker sticker = (OnlineSticker) obj;
                items.add(new OnlineStickerVariantItem(sticker));
            }
            callback.loadTask.fragment.onDataLoaded(callback.loadTask.reason, callback.loadTask.refreshing, false, items);
        } else {
            callback.loadTask.fragment.onLoadFailed(callback.loadTask.reason, message);
        }
    }
}
