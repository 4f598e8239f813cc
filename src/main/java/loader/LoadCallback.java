package loader;

import app.callback.PackLoadCallback;

/**
 * The loader callback, under the name used where a class of its own is called PackLoadCallback.
 */
public interface LoadCallback<T> extends PackLoadCallback<T> {
}
