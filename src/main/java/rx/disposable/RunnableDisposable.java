/*
 * Disposing runs the wrapped Runnable once: ReferenceDisposable atomically nulls the reference and
 * passes the old value to onDisposed, so later dispose calls do nothing.
 */
package rx.disposable;

/**
 * A disposable container that wraps a Runnable instance.
 */
final class RunnableDisposable extends ReferenceDisposable<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    RunnableDisposable(Runnable run) {
        super(run);
    }

    @Override
    protected void onDisposed(Runnable value) {
        value.run();
    }

    @Override
    public String toString() {
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }
}
