/*
 * Carries a failed bookmark load back to the fragment. When the loader still supplied preview
 * bookmarks, they are wrapped as feed items and shown as loaded data; otherwise the error string
 * is reported.
 */
package app.ui.bookmark;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

import feed.item.FeedItem;
import app.sticker.feed.OnlineBookmarkItem;

import app.util2.CollectionUtils;

import task.UiTask;

class DataLoadFailTask extends UiTask {
    final List preview;
    final String error;
    final LoadCallback callback;

    @Override
    public void run() {
        // Null and empty preview lists both take the error path.
        if (!CollectionUtils.isNullOrEmpty(preview)) {
            List<FeedItem> items = new ArrayList<>();
            for (OnlineBookmark bookmark : (List<OnlineBookmark>) preview) {
                items.add(new OnlineBookmarkItem(bookmark));
            }

            // The task's showLoading flag is passed as the replace argument, and hasMore is false.
            callback.task.fragment.onDataLoaded(callback.task.action, callback.task.showLoading, false, items);
        } else {
            callback.task.fragment.onDataLoadFailed(callback.task.action, error);
        }
    }

    DataLoadFailTask(LoadCallback callback, List preview, String error) {
        this.callback = callback;
        this.preview = preview;
        this.error = error;
    }
}
