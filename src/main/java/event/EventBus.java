/*
 * One shared instance keeps a list of subscriptions and a map of the last event posted per exact
 * class. post records the event in that map, then runs delivery through ThreadUtils.runOnUiThread,
 * where every subscription checks the event against its type; dispose takes a subscription out of
 * the list and turns its delivery off.
 */
package event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.ThreadUtils;
import rx.disposable.Disposable;

/**
 * The app-wide event bus. A posted event goes, on the main thread, to every listener subscribed
 * to its type. The last event of each type is also kept, for sticky subscribers.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Copy-on-write, so a listener can dispose during delivery without disturbing the loop over
     * the list.
     */
    private final CopyOnWriteArrayList<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        // Keyed by the event's exact class; the event must not be null, since getClass would
        // throw.
        stickyEvents.put(event.getClass(), event);
        ThreadUtils.runOnUiThread(() -> {
            // Iterates the list as it was when the loop began; a subscription disposed meanwhile
            // is skipped by its own disposed check.
            for (Subscription<?> s : subscriptions) {
                s.deliver(event);
            }
        });
    }

    public void send(Object event) {
        post(event);
    }

    public void removeStickyEvent(Class<?> type) {
        stickyEvents.remove(type);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return new Observable<>(this, type, false);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> register(Class<T> type) {
        return toObservable(type);
    }

    /**
     * Like toObservable, but a new listener first gets the last event of the type, if one was
     * posted and not removed.
     */
    public <T> Observable<T> toStickyObservable(Class<T> type) {
        return new Observable<>(this, type, true);
    }

    /**
     * The events of one type, to subscribe a listener to.
     */
    public static class Observable<T> {
        private final EventBus bus;
        private final Class<T> type;
        private final boolean sticky;

        Observable(EventBus bus, Class<T> type, boolean sticky) {
            this.bus = bus;
            this.type = type;
            this.sticky = sticky;
        }

        public Disposable subscribe(EventListener<T> listener) {
            Subscription<T> subscription = new Subscription<>(bus, type, listener);
            // The listener receives its subscription before it is added to the list.
            listener.onSubscribe(subscription);
            bus.subscriptions.add(subscription);
            // The sticky lookup uses the exact class asked for, while deliver accepts subclasses:
            // a sticky subscriber to Object finds no last event, yet later receives every post.
            Object last = bus.stickyEvents.get(type);
            if (sticky && last != null) {
                ThreadUtils.runOnUiThread(() -> subscription.deliver(last));
            }
            return subscription;
        }
    }

    private static class Subscription<T> implements Disposable {
        private final EventBus bus;
        private final Class<T> type;
        private final EventListener<T> listener;
        /**
         * Volatile, so a dispose from another thread is seen by the thread that delivers.
         */
        private volatile boolean disposed;

        Subscription(EventBus bus, Class<T> type, EventListener<T> listener) {
            this.bus = bus;
            this.type = type;
            this.listener = listener;
        }

        void deliver(Object event) {
            // isInstance also matches subclasses, so a listener for a base type gets events of
            // every type derived from it.
            if (!disposed && type.isInstance(event)) {
                listener.onEvent(type.cast(event));
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            bus.subscriptions.remove(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
