package rx.disposable;

import app.util.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Disposable that manages a disposable resource.
 *
 * @param <T> the resource type
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    @Override
    public final void dispose() {
        // get() is a cheap early exit; getAndSet(null) hands the value to one caller only, so
        // onDisposed runs at most once under concurrent dispose.
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                onDisposed(value);
            }
        }
    }

    ReferenceDisposable(T value) {
        super(Preconditions.checkNotNull(value, "value is null"));
    }

    public final boolean isDisposed() {
        // Null marks the disposed state, which is why the constructor rejects a null value.
        return get() == null;
    }

    /**
     * Called with the current non-null resource when the Disposable is being disposed.
     * <p>
     * If {@link #isDisposed()} is called inside the method, it returns true.
     * @param value the non-null value
     */
    protected abstract void onDisposed(T value);
}
