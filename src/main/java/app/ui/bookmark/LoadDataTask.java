/*
 * Starts one bookmark list load for the fragment, or only refreshes the adapter when the list
 * already has items and the load is not forced.
 */
package app.ui.bookmark;

import app.sticker.api.BookmarkApiHelper;

import task.UiTask;

class LoadDataTask extends UiTask {
    final String action;
    /**
     * Filled from the replace argument that the fragment's loadData receives.
     */
    final boolean showLoading;
    final boolean force;
    final OnlineBookmarkFragment fragment;

    @Override
    public void run() {
        if (!force && !fragment.adapter.getItems2().isEmpty()) {
            fragment.adapter.refresh();
            return;
        }
        fragment.showLoading(showLoading);
        // Each call creates a fresh LoadCallback bound to this task, so the results reach this
        // request's fragment along with its action.
        BookmarkApiHelper.INSTANCE.loadOnlineBookmarkList(String.valueOf(fragment.hashCode()), action, showLoading, force, new LoadCallback(this));
    }

    LoadDataTask(OnlineBookmarkFragment fragment, boolean force, boolean showLoading, String action) {
        this.fragment = fragment;
        this.force = force;
        this.showLoading = showLoading;
        this.action = action;
    }
}
