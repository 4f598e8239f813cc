package task;

/**
 * Work for a background thread.
 */
public abstract class BackgroundTask implements Runnable {
}
