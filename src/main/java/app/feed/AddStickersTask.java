/*
 * Converts a preview batch of online stickers into feed items. It removes reported stickers and
 * authors with the fragment's removeFiltered, then passes what is left to showPreview, which
 * replaces the list contents.
 */
package app.feed;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.sticker.feed.OnlineStickerVariantItem;
import feed.item.FeedItem;
import task.Task;

class AddStickersTask extends Task {

    final StickerLoadCallback callback;
    final List<OnlineSticker> stickers;

    AddStickersTask(StickerLoadCallback callback, List<OnlineSticker> stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<FeedItem>();
        for (OnlineSticker sticker : stickers) {
            items.add(new OnlineStickerVariantItem(sticker));
        }
        // removeFiltered changes the list in place, so showPreview below gets the shortened list.
        callback.task.fragment.removeFiltered(items);

        callback.task.fragment.showPreview(items);
    }
}
