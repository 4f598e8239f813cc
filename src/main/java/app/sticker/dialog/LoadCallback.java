/*
 * Receives the three outcomes of an online sticker request and submits each through ThreadUtils as
 * a task that holds a reference back to this callback. Through loadTask, those tasks reach the
 * fragment and the load's reason and refreshing flag.
 */
package app.sticker.dialog;

import app.util2.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

import callback.OnlineTagCallback;

class LoadCallback extends OnlineTagCallback<OnlineSticker> {
    final LoadTask loadTask;

    LoadCallback(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onLoaded(boolean clear, boolean hasMore, List<OnlineSticker> stickers) {
        ThreadUtils.submit(new ApplyResultTask(this, stickers, clear, hasMore), 0, 0);
    }

    @Override
    public void onFailed(List<OnlineSticker> stickers, String message) {
        ThreadUtils.submit(new ApplyErrorTask(this, stickers, message), 0, 0);
    }

    @Override
    public void onPreview(List<OnlineSticker> stickers) {
        ThreadUtils.submit(new ApplyPreviewTask(this, stickers), 0, 0);
    }
}
