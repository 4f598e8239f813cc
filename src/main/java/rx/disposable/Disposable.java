package rx.disposable;

/**
 * A resource or subscription that can be let go of once.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
