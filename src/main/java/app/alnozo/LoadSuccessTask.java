/*
 * Turns a successful page of packs into feed items on the UI thread and hands them to
 * onLoadSucceeded. In audit builds every pack is stamped with the current time. Reported packs are
 * filtered out, and on a refresh a preset pack, when one exists, is placed first.
 */
package app.alnozo;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.config.ConfigLoader;
import app.sticker.api.OnlinePackApi;
import app.sticker.feed.OnlineStickerPackItem;
import feed.item.FeedItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;

import task.UiTask;

class LoadSuccessTask extends UiTask {
    final PackLoadCallback callback;
    final boolean isRefresh;
    final List<OnlineStickerPack> packs;
    final boolean hasMore;

    LoadSuccessTask(PackLoadCallback callback, boolean isRefresh, List<OnlineStickerPack> packs, boolean hasMore) {
        this.callback = callback;
        this.isRefresh = isRefresh;
        this.packs = packs;
        this.hasMore = hasMore;
    }

    @Override
    public void execute() {
        Logger.d("Main.Pack.Online","isRefresh = " + this.isRefresh);
        List<FeedItem> result = new ArrayList<>();
        for (OnlineStickerPack pack : this.packs) {
            if (ConfigLoader.getInstance().isAuditBuild()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            result.add(new OnlineStickerPackItem(pack));
        }
        this.callback.task.fragment.removeReportedPacks(result);
        // The preset pack is inserted after filtering, so removeReportedPacks never drops it.
        if (isRefresh) {
            OnlineStickerPack pack = OnlinePackApi.loadPresetPack();
            if (pack != null) {
                if (ConfigLoader.getInstance().isAuditBuild()) {
                    pack.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                result.add(0, new OnlineStickerPackItem(pack));
            }
        }
        LoadPacksTask task = this.callback.task;
        // isRefresh comes from the loader, not from the task's refreshing flag, so the loader
        // decides whether the list is replaced or appended.
        task.fragment.onLoadSucceeded(task.action, isRefresh, hasMore, result);
    }
}
