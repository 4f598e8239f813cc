package events;

import event.EventListener;

/**
 * Something listeners can be added to.
 */
public interface EventSource {
    void addListener(EventListener listener);
}
