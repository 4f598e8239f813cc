package callback;

import app.callback.PackLoadCallback;

/**
 * A loader callback to subclass: override onSuccess (or onLoaded) and onError (or onFailure).
 */
public abstract class OnlineTagCallback<T> implements PackLoadCallback<T> {
}
