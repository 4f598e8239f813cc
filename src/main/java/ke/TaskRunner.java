package ke;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short start-up work off the main thread, one task after another.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
