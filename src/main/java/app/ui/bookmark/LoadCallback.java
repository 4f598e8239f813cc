/*
 * Receives the bookmark loader's three outcomes for one LoadDataTask. It turns each outcome into a
 * success, failure or preview task and hands that task to ThreadUtils.runTask, so the fragment is
 * updated outside the loader's callback.
 */
package app.ui.bookmark;

import app.util2.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.List;

import app.callback.PackLoadCallback;

class LoadCallback implements PackLoadCallback<OnlineBookmark> {
    /**
     * Gives the follow-up tasks the fragment, action and showLoading flag of the request.
     */
    final LoadDataTask task;

    @Override
    public void onLoadSuccess(final boolean replace, final boolean hadMore, final List<OnlineBookmark> data) {
        ThreadUtils.runTask(new DataLoadSuccessTask(this, data, replace, hadMore), 0, 0);
    }

    @Override
    public void onLoadFailed(final List<OnlineBookmark> preview, final String error) {
        ThreadUtils.runTask(new DataLoadFailTask(this, preview, error), 0, 0);
    }

    @Override
    public void onPreview(final List<OnlineBookmark> preview) {
        ThreadUtils.runTask(new PreviewSuccessTask(this, preview), 0, 0);
    }

    LoadCallback(LoadDataTask task) {
        this.task = task;
    }
}
