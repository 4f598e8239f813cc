package queue;

/**
 * @param <T> Queue data type.
 */
public interface Queue<T> {
    boolean offer(T t);

    /**
     * May throw a checked exception; PollableQueue removes that.
     */
    T poll() throws Exception;

    void clear();

    boolean isEmpty();
}
