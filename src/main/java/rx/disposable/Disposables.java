package rx.disposable;

import app.util.Preconditions;

import disposal.EmptyDisposable;

/**
 * Utility class to create Disposables from other types.
 */
public final class Disposables {

    /**
     * Creates a Disposable from the given Runnable instance.
     *
     * @param run the Runnable instance called when disposed, not null
     * @return the Disposable instance
     */
    public static Disposable fromRunnable(Runnable run) {
        // Null is rejected here, so dispose never runs a null runnable.
        Preconditions.checkNotNull(run, "run is null");
        return new RunnableDisposable(run);
    }

    /**
     * Returns the shared empty Disposable instance.
     *
     * @return the Disposable instance
     */
    public static Disposable empty() {
        // Every call returns the same shared instance.
        return EmptyDisposable.INSTANCE;
    }
}
