package queue;

/**
 * @param <T> Queue data type.
 */
public interface IndexedQueue<T> extends Queue<T> {
    /**
     * Returns how many queued elements match the given type code.
     */
    int countOf(int type);
}
