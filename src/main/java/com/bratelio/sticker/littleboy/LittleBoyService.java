package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.alarm.AlarmProvider;
import app.alarm.JobSchedulerAlarmProvider;
import logging.Logger;

/**
 * The app's keep-alive service: each start keeps the job alarm scheduled (JobSchedulerService
 * starts this service again when it fires), fast while the screen is on.
 */
public class LittleBoyService extends Service {

    private AlarmProvider alarmProvider;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, LittleBoyService.class));
        } catch (Exception e) {
            // Background start limits refuse it while the app is in the background.
            Logger.w("LittleBoyService", "start: " + e);
        }
    }

    public static void startDelayed(Context context, long delayMs) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> start(app), delayMs);
    }

    public static void scheduleStart(Context context, long delayMs) {
        startDelayed(context, delayMs);
    }

    public static void startService(Context context, long delayMs) {
        startDelayed(context, delayMs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmProvider = new JobSchedulerAlarmProvider(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        alarmProvider.updateAlarm(1);
        alarmProvider.tryUpdateOrCloseFastAlarm(1);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
