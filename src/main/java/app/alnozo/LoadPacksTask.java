/*
 * Starts one pack load for the fragment, or skips it when the list already holds items and cache
 * use is off. A load first shows the refresh state. It then calls OnlinePackApi with the
 * fragment's hash code as the request id and a PackLoadCallback that carries this task, so the
 * task's action and refreshing flags reach the result tasks.
 */
package app.alnozo;

import app.sticker.api.OnlinePackApi;

import task.UiTask;

class LoadPacksTask extends UiTask {
    final OnlinePackListFragment fragment;
    final boolean allowCache;
    final boolean refreshing;
    final String action;

    LoadPacksTask(OnlinePackListFragment fragment, boolean allowCache, boolean refreshing, String action) {
        this.fragment = fragment;
        this.allowCache = allowCache;
        this.refreshing = refreshing;
        this.action = action;
    }

    @Override
    public void execute() {
        if (this.allowCache || this.fragment.adapter.getItems().isEmpty()) {
            this.fragment.onRefreshState(this.refreshing);
            OnlinePackApi.loadPackListForId(String.valueOf(this.fragment.hashCode()), this.action, this.refreshing, this.allowCache, this.fragment.sourceType, null, this.fragment.getLoadPageName(), this.fragment.useCache, new PackLoadCallback(this));
        } else {
            OnlinePackListFragment fragment = this.fragment;
            fragment.removeReportedPacks(fragment.adapter.getItems());
            this.fragment.adapter.refresh();
            this.fragment.packList.post(() -> this.fragment.showPlGuide());
        }
    }
}
