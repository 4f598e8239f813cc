package task;

/**
 * Work for a background thread. Subclasses override run or execute.
 */
public abstract class Task implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
