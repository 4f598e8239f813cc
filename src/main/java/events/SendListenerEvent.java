package events;

/**
 * The sticky bus event the login screen subscribes to while it is open.
 */
public class SendListenerEvent {
}
