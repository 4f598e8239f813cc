/*
 * Routes OnlineStickerApi results into background tasks: previews go to AddStickersTask, final
 * loads and the more-flag go to UpdateStickersTask, and errors go to LogErrorTask. It keeps the
 * originating LoadStickersTask so those tasks can reach the fragment and the request's reason and
 * refreshing flag.
 */
package app.feed;

import app.util2.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

import app.callback.PackLoadCallback;

class StickerLoadCallback implements PackLoadCallback<OnlineSticker> {

    final LoadStickersTask task;

    StickerLoadCallback(LoadStickersTask task) {
        this.task = task;
    }

    @Override
    public void onPreview(List<OnlineSticker> items) {
        ThreadUtils.runInBackground(new AddStickersTask(this, items), 0L);
    }

    @Override
    public void onLoaded(boolean fromSrv, boolean mayHasMore, List<OnlineSticker> items) {
        ThreadUtils.runInBackground(new UpdateStickersTask(this, items, mayHasMore), 0L);
    }

    @Override
    public void onError(List<OnlineSticker> oldItems, String message) {
        ThreadUtils.runInBackground(new LogErrorTask(this, message), 0L);
    }
}
