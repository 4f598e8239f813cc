/*
 * Tells whether code runs in the main process by comparing the process name with the package name.
 * It also maps system trim-memory levels onto Fresco trim types for FrescoInitializer.trim.
 */
package com.bratelio.sticker.initializer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;

import com.facebook.common.memory.MemoryTrimType;

/**
 * Which process the app runs in, and the trim-memory levels handed on to the image caches.
 */
public class ProcessHelper {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // API 28 and later read the name directly. Older versions search the running processes for
        // this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // With no match the package name is returned, so isMainProcess then reports true.
        return context.getPackageName();
    }

    public static void handleTrimMemory(int level) {
        // Thresholds are checked from highest down, so each level takes the first branch it
        // reaches. MODERATE (60) lands in the background branch, and UI_HIDDEN (20) and
        // RUNNING_CRITICAL (15) land in the third. RUNNING_MODERATE (5) trims nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            FrescoInitializer.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackgroundLowSeverity);
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            FrescoInitializer.trim(MemoryTrimType.OnAppBackgrounded);
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            FrescoInitializer.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }
    }
}
