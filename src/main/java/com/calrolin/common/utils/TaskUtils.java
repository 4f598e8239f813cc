package com.calrolin.common.utils;

import app.util2.ThreadUtils;

/**
 * Runs a job off the main thread and hands its outcome back on the main thread.
 */
public class TaskUtils {

    public interface AsyncCallback {
        /**
         * e is what execute threw, or null.
         */
        void callback(Exception e);
    }

    public interface AsyncJob extends AsyncCallback {
        void execute() throws Exception;
    }

    /**
     * An AsyncJob's execute runs in the background first; callback then runs on the main thread.
     */
    public static void runAsync(AsyncCallback task) {
        ThreadUtils.runInBackground(() -> {
            Exception error = null;
            if (task instanceof AsyncJob) {
                try {
                    ((AsyncJob) task).execute();
                } catch (Exception e) {
                    error = e;
                }
            }
            Exception result = error;
            ThreadUtils.runOnUiThread(() -> task.callback(result));
        });
    }
}
