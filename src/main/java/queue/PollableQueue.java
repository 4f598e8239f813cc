package queue;

/**
 * A {@link Queue} whose poll throws no checked exception.
 *
 * @param <T> Queue data type.
 */
public interface PollableQueue<T> extends Queue<T> {

    /**
     * Narrows poll so callers need not catch checked exceptions.
     */
    @Override
    T poll();
}
