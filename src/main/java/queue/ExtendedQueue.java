package queue;

import rx.disposable.Disposable;

/**
 * This is a queue with {@link queue.IndexedQueue#countOf(int)} and {@link rx.disposable.Disposable}
 *
 * @param <T> Queue data type.
 */
public interface ExtendedQueue<T> extends IndexedQueue<T>, Disposable {

}
