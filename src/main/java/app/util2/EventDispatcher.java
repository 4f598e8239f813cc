/*
 * Single shared dispatcher with two separate delivery paths. post and postDelayed forward events
 * to the app-wide EventBus, with postDelayed deferring the post through ThreadUtils. dispatch
 * delivers only to listeners registered here with addListener, calling each one in registration
 * order on the caller's thread. dispatch and addListener share one lock.
 */
package app.util2;

import event.AppEvent;
import event.EventBus;
import event.EventListener;
import events.EventSource;

import java.util.LinkedList;
import java.util.List;

public class EventDispatcher implements EventSource {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the event app-wide, on the EventBus.
     */
    public void post(AppEvent event) {
        EventBus.getInstance().post(event);
    }

    public void postDelayed(AppEvent event, long delayMs) {
        // The event is only captured by the lambda, so the same instance is posted once the delay
        // has passed.
        ThreadUtils.postDelayed(() -> post(event), delayMs);
    }

    private final List<EventListener> listeners = new LinkedList<>();


    /**
     * Holds the lock while every listener runs, so a listener added from another thread waits
     * until the whole loop finishes.
     */
    public synchronized void dispatch(AppEvent event){
        for (EventListener l :
                listeners){
            l.onEvent(event);
        }
    }

    @Override
    public synchronized void addListener(EventListener listener){
        listeners.add(listener);
    }

}
