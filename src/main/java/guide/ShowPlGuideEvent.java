package guide;

/**
 * Sent on the EventBus when the pack list should show its "click here" guide.
 */
public class ShowPlGuideEvent {
}
