/*
 * Works out how long to wait before the next background alarm, for subclasses that do the actual
 * scheduling. A status of 1 gives the long delay of 30 minutes and a status of 2 gives the short
 * delay of 5 minutes. Any other status reuses a next-run time saved in Prefs. The fastAlarmOn flag
 * is kept here and read and written by subclasses.
 */
package app.alarm;

import android.content.Context;
import android.os.PowerManager;

import app.store.Prefs;

import java.util.Random;

public abstract class AlarmProvider {

    protected Context context;
    protected PowerManager powerManager;
    /**
     * Volatile so that a change made on one thread is seen by callers on other threads.
     */
    protected volatile boolean fastAlarmOn;

    public AlarmProvider(Context context) {
        this.context = context;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public abstract void updateAlarm(int alarmStatus);

    public abstract void tryUpdateOrCloseFastAlarm(int alarmStatus);

    protected boolean isFastAlarmAllowed() {
        return true;
    }

    protected long computeDelay(final int alarmStatus, final long now) {
        long longDelay = getLongDelay();
        if (alarmStatus == 1) {
            return longDelay;
        }

        if (alarmStatus == 2) {
            return getShortDelay();
        }

        // Zero means no next-run time has been saved, so the long delay is used.
        long lastTime = Prefs.getInstance().getLong("alarm_provider_last_time", 0L);
        if (lastTime == 0) {
            return longDelay;
        }
        long toSchedule = lastTime - now;
        // A saved time within 5 s of now, before or after, counts as due, so the long delay is
        // used instead of a near-zero wait.
        if (Math.abs(toSchedule) < 5_000) {
            return longDelay;
        }

        // Keep the stored next time only if it is still ahead and within the long delay, otherwise pick 30..299 s at random
        if (now >= lastTime || toSchedule >= AlarmProvider.getLongDelay()) {
            Random random = new Random();
            // Example: nextInt(270) returning 0 gives 30,000 ms, and returning 269 gives 299,000
            // ms.
            toSchedule = (1000 * (30 + random.nextInt(270)));
        }
        return toSchedule;
    }

    protected boolean isScreenOn(Context context) {
        // The manager is looked up again here if the constructor got null, so a later call can
        // still succeed.
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager != null && powerManager.isScreenOn();
    }

    public static long getShortDelay() {
        return 5 * 60_000;
    }

    public static long getLongDelay() {
        return 30 * 60_000;
    }

}
