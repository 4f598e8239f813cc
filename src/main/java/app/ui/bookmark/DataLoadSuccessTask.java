/*
 * Wraps each loaded OnlineBookmark in an OnlineBookmarkItem and passes the list to the fragment's
 * onDataLoaded, together with the replace and hadMore flags from the load callback.
 */
package app.ui.bookmark;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

import feed.item.FeedItem;
import app.sticker.feed.OnlineBookmarkItem;

import task.UiTask;

class DataLoadSuccessTask extends UiTask {
    final List data;
    final boolean hadMore;
    final boolean replace;
    final LoadCallback callback;

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<>();
        // The loop keeps the loader's order. An empty list yields an empty item list, which
        // onDataLoaded treats as a clear when replace is true.
        for (OnlineBookmark bookmark : (List<OnlineBookmark>) data) {
            items.add(new OnlineBookmarkItem(bookmark));
        }

        callback.task.fragment.onDataLoaded(callback.task.action, replace, hadMore, items);
    }

    DataLoadSuccessTask(LoadCallback callback, List data, boolean replace, boolean hadMore) {
        this.callback = callback;
        this.data = data;
        this.replace = replace;
        this.hadMore = hadMore;
    }
}
