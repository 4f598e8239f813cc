package event;

/**
 * The event bus, under the name some callers use.
 */
public class AppEventBus {
    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
