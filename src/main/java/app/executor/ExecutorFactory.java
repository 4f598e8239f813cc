package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates the executors the app runs work on.
 */
public interface ExecutorFactory {
    ExecutorService newSingleExecutor(ThreadFactory threadFactory, ExecutorConfig executorConfig);
}
