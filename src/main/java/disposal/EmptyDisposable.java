package disposal;

import rx.disposable.Disposable;

/**
 * A disposable that holds nothing and always counts as disposed.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
