package disposal;

import rx.disposable.Disposable;

/**
 * Holds disposables: remove disposes the one taken out, delete does not.
 */
public interface DisposableContainer {
    boolean add(Disposable d);

    boolean remove(Disposable d);

    boolean delete(Disposable d);
}
