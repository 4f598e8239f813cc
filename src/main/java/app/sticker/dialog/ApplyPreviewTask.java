/*
 * Turns preview stickers from LoadCallback.onPreview into feed items, drops reported, downloaded
 * or blocked-author entries through the fragment, and hands the rest to showPreview.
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

class ApplyPreviewTask extends UiTask {
    final List stickers;
    final LoadCallback callback;

    ApplyPreviewTask(LoadCallback callback, List stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    public void execute() {
        List<FeedItem> items = new ArrayList<>();
        for (Object obj : stickers) {
            OnlineSticker sticker = (OnlineSticker) obj;
            // In audit builds, each sticker's update time is overwritten with the current time
            // before it is wrapped, which changes the sticker object itself.
            if (ConfigLoader.getInstance().isAuditBuild()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }

            items.add(new OnlineStickerVariantItem(sticker));
        }

        callback.loadTask.fragment.filterDownloaded(items);
        callback.loadTask.fragment.showPreview(items);
    }
}
