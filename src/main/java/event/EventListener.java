package event;

import rx.disposable.Disposable;

/**
 * Receives the events of one type from the EventBus, on the main thread: override onEvent (also
 * called onNext). onSubscribe gets the handle that ends the subscription.
 */
public abstract class EventListener<T> {
    private boolean forwarding;

    public void onEvent(T event) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onNext(event);
        } finally {
            forwarding = false;
        }
    }

    public void onNext(T event) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onEvent(event);
        } finally {
            forwarding = false;
        }
    }

    public void onSubscribe(Disposable disposable) {
    }
}
