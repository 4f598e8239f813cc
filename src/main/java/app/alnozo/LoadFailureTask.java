/*
 * Runs on the UI thread after a failed pack load and decides what the fragment shows. When the
 * loader still returned packs, they are wrapped as feed items and reported as a success with no
 * further pages. Otherwise the failure message goes to onLoadFailed.
 */
package app.alnozo;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.sticker.feed.OnlineStickerPackItem;
import feed.item.FeedItem;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import task.UiTask;

class LoadFailureTask extends UiTask {
    final PackLoadCallback callback;
    final List<OnlineStickerPack> packs;
    final String message;

    LoadFailureTask(PackLoadCallback callback, List<OnlineStickerPack> packs, String message) {
        this.callback = callback;
        this.packs = packs;
        this.message = message;
    }

    @Override
    public void execute() {
        if (!CollectionUtils.isNullOrEmpty(this.packs)) {
            List<FeedItem> result = new ArrayList<>();
            for (OnlineStickerPack pack : this.packs) {
                result.add(new OnlineStickerPackItem(pack));
            }
            LoadPacksTask task = this.callback.task;
            // hasMore is passed as false, so the footer ends up in state 4 after these fallback
            // items.
            task.fragment.onLoadSucceeded(task.action, task.refreshing, false, result);
            return;
        }
        LoadPacksTask task = this.callback.task;
        task.fragment.onLoadFailed(task.action, this.message);
    }
}
