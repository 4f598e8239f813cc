package al;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work put off until the app's background start-up, and runs it then.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private final List<Runnable> pending = new ArrayList<>();

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void runPending() {
        List<Runnable> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
