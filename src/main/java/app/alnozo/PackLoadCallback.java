/*
 * Adapts the loader's three callbacks to UI-thread tasks. Each result is wrapped in
 * LoadSuccessTask, LoadFailureTask or PreviewLoadTask and posted with no delay. The stored
 * LoadPacksTask is how those tasks reach the fragment and the request's action.
 */
package app.alnozo;

import app.util2.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

import loader.LoadCallback;

class PackLoadCallback implements LoadCallback<OnlineStickerPack> {
    final LoadPacksTask task;

    PackLoadCallback(LoadPacksTask task) {
        this.task = task;
    }

    @Override
    public void onLoaded(boolean isRefresh, boolean hasMore, List<OnlineStickerPack> packs) {
        ThreadUtils.runOnUiThread(new LoadSuccessTask(this, isRefresh, packs, hasMore), 0, 0);
    }

    @Override
    public void onFailed(List<OnlineStickerPack> packs, String message) {
        ThreadUtils.runOnUiThread(new LoadFailureTask(this, packs, message), 0, 0);
    }

    @Override
    public void onPreview(List<OnlineStickerPack> packs) {
        ThreadUtils.runOnUiThread(new PreviewLoadTask(this, packs), 0, 0);
    }
}
