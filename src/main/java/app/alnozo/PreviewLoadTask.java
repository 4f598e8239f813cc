/*
 * Handles a preview result from the loader. Packs become feed items, audit builds stamp them with
 * the current time, reported packs are removed, and onPreviewLoaded replaces the whole list with
 * what remains. No preset pack is added here.
 */
package app.alnozo;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.config.ConfigLoader;
import app.sticker.feed.OnlineStickerPackItem;
import feed.item.FeedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import task.UiTask;

class PreviewLoadTask extends UiTask {
    final PackLoadCallback callback;
    final List<OnlineStickerPack> packs;

    PreviewLoadTask(PackLoadCallback callback, List<OnlineStickerPack> packs) {
        this.callback = callback;
        this.packs = packs;
    }

    @Override
    public void execute() {
        List<FeedItem> result = new ArrayList<>();
        for (OnlineStickerPack pack : this.packs) {
            if (ConfigLoader.getInstance().isAuditBuild()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            result.add(new OnlineStickerPackItem(pack));
        }
        this.callback.task.fragment.removeReportedPacks(result);
        this.callback.task.fragment.onPreviewLoaded(result);
    }
}
