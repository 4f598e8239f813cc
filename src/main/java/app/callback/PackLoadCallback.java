package app.callback;

import java.util.List;

/**
 * Receives the pages of an online list load: cached or default items shown while the request
 * runs, then the loaded page, or the error with whatever could be shown instead.
 */
public interface PackLoadCallback<T> {

    void onLoaded(boolean isRefresh, boolean hasMore, List<T> list);

    void onError(List<T> list, String message);

    void onPreviewLoaded(List<T> list);
}
