/*
 * Starts or skips a sticker request for the fragment. A network load is made when the cache path
 * is allowed or the list is empty; otherwise the items already shown are filtered again and
 * redrawn.
 */
package app.sticker.dialog;

import app.sticker.api.OnlineStickerApi;

import task.UiTask;

class LoadTask extends UiTask {
    final boolean useCache;
    final boolean refreshing;
    final String reason;
    final OnlineStickerFragment fragment;

    LoadTask(OnlineStickerFragment fragment, boolean useCache, String reason, boolean refreshing) {
        this.fragment = fragment;
        this.useCache = useCache;
        this.reason = reason;
        this.refreshing = refreshing;
    }

    @Override
    public void execute() {
        if (useCache || fragment.adapter.getItems2().isEmpty()) {
            fragment.setRefreshing(reason, refreshing);

            String tagName = fragment.tag != null ? fragment.tag.getTag() : "";
            // The request key is the fragment's hash code plus mode, added as integers before
            // conversion, so 1000 and 1 give "1001". A null tag sends an empty tag name.
            OnlineStickerApi.loadStickersByTypeSimple(String.valueOf(fragment.hashCode() + fragment.mode), reason, fragment.mode, tagName, fragment.animate, refreshing, useCache, new LoadCallback(this));
        } else {
            fragment.filterDownloaded(fragment.adapter.getItems2());
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
