/*
 * Turns the loader's preview bookmarks into OnlineBookmarkItem rows and passes them to the
 * fragment's onPreviewLoaded, which replaces the list with them.
 */
package app.ui.bookmark;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

import feed.item.FeedItem;
import app.sticker.feed.OnlineBookmarkItem;

import task.UiTask;

class PreviewSuccessTask extends UiTask {
    final List preview;
    final LoadCallback callback;

    @Override
    public void run() {
        List<FeedItem> items = new ArrayList<>();
        // Order is kept; reported or short bookmarks are filtered out later, in the fragment.
        for (OnlineBookmark bookmark : (List<OnlineBookmark>) preview) {
            items.add(new OnlineBookmarkItem(bookmark));
        }

        callback.task.fragment.onPreviewLoaded(items);
    }

    PreviewSuccessTask(LoadCallback callback, List preview) {
        this.callback = callback;
        this.preview = preview;
    }
}
