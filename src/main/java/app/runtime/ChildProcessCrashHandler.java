/*
 * Installs a process-wide default handler for uncaught exceptions that logs the throwable with its
 * stack trace and then ends the process with exit status 1.
 */
package app.runtime;

import logging.Logger;

public class ChildProcessCrashHandler implements Thread.UncaughtExceptionHandler {
    private final String crashLogFileName = "child_process_crash.txt";
    private Object lock = new Object();

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new ChildProcessCrashHandler());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.e("ChildProcessUncaughtExceptionHandler", "uncaughtException: ", e);

        System.exit(1);
    }
}
