/*
 * Decides whether a sticker load needs a request. If caching is allowed or the adapter is empty,
 * it shows the loading state and calls OnlineStickerApi with a StickerLoadCallback tied to this
 * task. Otherwise it only re-filters the items the adapter already holds.
 */
package app.feed;

import app.sticker.api.OnlineStickerApi;

import task.Task;

class LoadStickersTask extends Task {

    final StickerListFragment fragment;
    final boolean useCache;
    final String reason;
    final boolean refreshing;

    LoadStickersTask(StickerListFragment fragment, boolean useCache, String reason, boolean refreshing) {
        this.fragment = fragment;
        this.useCache = useCache;
        this.reason = reason;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        if (useCache || fragment.adapter.getItems2().isEmpty()) {
            fragment.showLoading(reason, refreshing);
            OnlineStickerApi.loadStickersByIdSimple(String.valueOf(fragment.hashCode()), reason, 2, fragment.userId, refreshing, useCache, new StickerLoadCallback(this));
        } else {
            // This branch is reached from onResume when items are present, because useCache is
            // false there, so newly reported stickers disappear without a reload.
            fragment.removeFiltered(fragment.adapter.getItems2());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
