/*
 * Holds the process-wide ExecutorFactory, which starts out as a default that builds fixed-size
 * pools. Each pool from the default factory lets its threads exit when idle and is wrapped so
 * callers cannot resize or reconfigure it.
 */
package app.executor;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provider for {@link ExecutorFactory}.
 */
public class ExecutorProvider {

    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();

    /**
     * Volatile so a read on one thread sees the latest factory written on any other.
     */
    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    /**
     * Returns an {@link ExecutorFactory} to create the executors.
     */
    public static ExecutorFactory getFactory() {
        return factory;
    }

    /**
     * Default implementation of the {@link ExecutorFactory} which creates executors using
     * {@link Executors#unconfigurableExecutorService(ExecutorService)}, so that the returned executor services
     * cannot be configured.
     */
    private static class DefaultExecutorFactory implements ExecutorFactory {

        @NonNull
        @Override
        public ExecutorService newSingleExecutor(ThreadFactory threadFactory, ExecutorConfig executorConfig) {
            // A single-thread executor is a pool of size one, so tasks run one at a time in
            // submission order.
            return newExecutor(1, threadFactory, executorConfig);
        }

        @SuppressLint("ThreadPoolCreation")
        @NonNull
        public ExecutorService newExecutor(int corePoolSize, ThreadFactory threadFactory, ExecutorConfig executorConfig) {
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            corePoolSize,
                            corePoolSize,
                            60L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            threadFactory);
            // Core equals max and the queue is unbounded, so the pool never grows past
            // corePoolSize and extra tasks wait in the queue. With core timeout on, threads idle
            // for 60 seconds exit, so an unused pool holds no threads.
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
