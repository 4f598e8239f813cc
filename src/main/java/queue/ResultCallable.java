package queue;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} whose call throws no checked exception.
 *
 * @param <T> Result type.
 */
public interface ResultCallable<T> extends Callable<T> {
    /**
     * Narrows Callable.call so callers need not catch checked exceptions.
     */
    @Override
    T call();
}
