package com.calrolin.common.utils;

import app.util2.ThreadUtils;

/**
 * Runs a task after the two delays: a UiTask on the main thread, other work in the background.
 */
public class TaskHelper {
    public static void exec(Runnable task, long delayMs, long extraDelayMs) {
        ThreadUtils.execute(task, delayMs, extraDelayMs);
    }
}
