/*
 * Routes work to three executors: a Handler on the main looper, a cached thread pool and a
 * single-thread queue. The many public names are aliases over four paths: onMain runs inline when
 * already on the main thread with no delay and posts otherwise, the post forms always post to
 * MAIN, onWorker hands work to the pool, and byType picks between onMain and the pool by whether
 * the task is a UiTask. Overloads with two delays add them. AsyncJob pairs background work with a
 * main-thread callback, and CountDownGate with ValueHolder lets one thread block until another
 * hands it a value.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import task.Task;
import task.UiTask;

public class ThreadUtils {
    /**
     * Besides main-thread work, this handler times the delay of delayed background tasks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Creates threads on demand and reuses idle ones, so concurrent tasks do not wait for each
     * other.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /**
     * One thread, so tasks given to runInQueue run one at a time in submission order, and a long
     * task holds back every later one.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    /**
     * The main thread runs a task at once when called on it with no delay, else it is posted.
     */
    private static void onMain(Runnable task, long delayMs) {
        if (delayMs <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Negative delays are clamped to zero; called off the main thread, even a zero delay
            // posts.
            MAIN.postDelayed(task, Math.max(0L, delayMs));
        }
    }

    private static void onWorker(Runnable task, long delayMs) {
        if (delayMs <= 0) {
            WORKERS.execute(task);
        } else {
            // The delay is timed on the main looper, so a busy main thread also holds back the
            // start of this background task.
            MAIN.postDelayed(() -> WORKERS.execute(task), delayMs);
        }
    }

    /**
     * For the names that say no thread: a UiTask goes to the main thread, an AsyncJob runs as
     * one, and other work goes to a background thread.
     */
    private static void byType(Runnable task, long delayMs) {
        // Only the runtime type decides: any Runnable that is not a UiTask goes to the pool.
        if (task instanceof UiTask) {
            onMain(task, delayMs);
        } else {
            onWorker(task, delayMs);
        }
    }

    // ---- main thread

    public static void runOnUiThread(Runnable task) {
        onMain(task, 0L);
    }

    public static void runOnUiThread(Runnable task, long delayMs, long extraDelayMs) {
        // Delays add: 300 and 200 run the task 500 ms later.
        onMain(task, delayMs + extraDelayMs);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delayMs) {
        // Always posts, even on the main thread with zero delay, unlike runOnUiThread.
        MAIN.postDelayed(task, delayMs);
    }

    public static void runOnUiDelayed(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void runOnUi(Runnable task) {
        onMain(task, 0L);
    }

    public static void runOnUi(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    public static void runUi(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    public static void runUiTask(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    public static void executeOnUi(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    public static void runOnMain(Runnable task) {
        onMain(task, 0L);
    }

    public static void runOnMain(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    public static void runOnMainThread(Runnable task) {
        onMain(task, 0L);
    }

    public static void scheduleTask(Runnable task, long delayMs, long extraDelayMs) {
        onMain(task, delayMs + extraDelayMs);
    }

    /**
     * The post forms always go through the main thread's queue, even when called on it.
     */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void post(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void postOnUi(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void postOnUi(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void postUi(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void postUiTask(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void runDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void schedule(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void schedule(Runnable task, long delayMs, long extraDelayMs) {
        MAIN.postDelayed(task, delayMs + extraDelayMs);
    }

    public static void schedule(Callback callback, long delayMs, long extraDelayMs) {
        // The callback runs on the main thread and always receives null.
        MAIN.postDelayed(() -> callback.callback(null), delayMs + extraDelayMs);
    }

    // ---- background

    public static void execute(Runnable task) {
        byType(task, 0L);
    }

    public static void execute(Runnable task, long delayMs) {
        byType(task, delayMs);
    }

    public static void execute(Runnable task, long delayMs, long extraDelayMs) {
        byType(task, delayMs + extraDelayMs);
    }

    public static void execute(AsyncJob job) {
        // Chosen at compile time for AsyncJob arguments and forwarded to runAsync(AsyncJob).
        runAsync(job);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        byType(task, delayMs);
    }

    public static void executeDelayed(Runnable task, long delayMs, long extraDelayMs) {
        byType(task, delayMs + extraDelayMs);
    }

    public static void runTask(Runnable task, long delayMs) {
        byType(task, delayMs);
    }

    public static void runTask(Runnable task, long delayMs, long extraDelayMs) {
        byType(task, delayMs + extraDelayMs);
    }

    public static void submit(Runnable task) {
        byType(task, 0L);
    }

    public static void submit(Runnable task, long delayMs, long extraDelayMs) {
        byType(task, delayMs + extraDelayMs);
    }

    public static void runInBackground(Runnable task) {
        // Goes straight to the pool without the UiTask check, so even a UiTask runs off the main
        // thread here.
        onWorker(task, 0L);
    }

    public static void runInBackground(Runnable task, long delayMs) {
        onWorker(task, delayMs);
    }

    public static void runBackground(Runnable task) {
        onWorker(task, 0L);
    }

    public static void runOnBackground(Runnable task) {
        onWorker(task, 0L);
    }

    public static void runOnIoThread(Runnable task) {
        onWorker(task, 0L);
    }

    public static void postOnWorker(Runnable task, long delayMs) {
        onWorker(task, delayMs);
    }

    public static void postTask(Runnable task, long delayMs) {
        onWorker(task, delayMs);
    }

    public static void executeTask(Runnable task, long delayMs) {
        onWorker(task, delayMs);
    }

    public static void runAsync(Runnable task) {
        onWorker(task, 0L);
    }

    /**
     * Runs the job's execute on a background thread, then its callback on the main thread with
     * the exception execute threw, or null.
     */
    public static void runAsync(AsyncJob job) {
        WORKERS.execute(() -> {
            Exception error = null;
            try {
                // Only Exception is caught; an Error thrown by execute ends the worker task before
                // the callback is posted.
                job.execute();
            } catch (Exception e) {
                Logger.exception("ThreadUtils", e);
                error = e;
            }
            // A final copy is needed because the lambda cannot capture error, which is reassigned.
            Exception result = error;
            MAIN.post(() -> job.callback(result));
        });
    }

    public static void runAsyncJob(AsyncJob job) {
        runAsync(job);
    }

    public static void executeAsync(AsyncJob job) {
        runAsync(job);
    }

    /**
     * Runs on one background thread, one task after another in the order given.
     */
    public static void runInQueue(Runnable task) {
        QUEUE.execute(task);
    }

    public static void sleep(long ms) {
        try {
            // Negative values sleep zero; an interrupt ends the sleep early, and the interrupt
            // flag is set again for the caller.
            Thread.sleep(Math.max(0L, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface Callback {
        void callback(Exception e);
    }

    /**
     * Both methods are empty by default, so a subclass overrides only the one it needs.
     */
    public abstract static class AsyncJob implements Callback {
        public void execute() throws Exception {
        }

        @Override
        public void callback(Exception e) {
        }
    }

    /**
     * Background work whose thread carries the given name while it runs.
     */
    public abstract static class NamedTask extends Task {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            // The previous name is restored in finally, even when execute throws, so a reused pool
            // thread does not keep this name.
            Thread thread = Thread.currentThread();
            String old = thread.getName();
            thread.setName(name);
            try {
                execute();
            } finally {
                thread.setName(old);
            }
        }
    }

    public abstract static class NamedJob extends NamedTask {
        public NamedJob(String name) {
            super(name);
        }
    }
    public static void sleepOffMainThread(long ms) {
        try {
            // A negative ms makes Thread.sleep throw IllegalArgumentException, which the catch
            // logs.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) { // 避免主线程卡
                return;
            }
            Thread.sleep(ms);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Logger.exception("ThreadUtils", e);
        }
    }

    /**
     * onceCount is the number of release calls needed before await returns early.
     */
    public static CountDownGate createGate(int onceCount) {
        return new CountDownGate(onceCount);
    }

    /**
     * No locking of its own; in fetchStream the value set before release is visible after a
     * successful await, because a latch count-down happens-before the return from await.
     */
    public static class ValueHolder<T> {
        T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    public static class CountDownGate {
        private CountDownLatch latch;

        public void await(long timeout) {
            try {
                // Skips waiting when already released; the await result is dropped, so callers
                // cannot tell a timeout from a release.
                if (latch.getCount() > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception ignore) {

            }
        }

        private CountDownGate(int onceCount) {
            latch = new CountDownLatch(onceCount);
        }

        public synchronized void releaseAll() {
            // Counts down count + 2 times, e.g. 5 times for a count of 3; extra count-downs on a
            // latch already at zero do nothing.
            for (long i = 0, n = latch.getCount() + 1; i <= n; i++) {
                try {
                    latch.countDown();
                } catch (Exception ignore) {
                }
            }
        }

        public synchronized void release() {
            try {
                // Each call removes one count.
                latch.countDown();
            } catch (Exception ignore) {

            }
        }
    }
}
