/*
 * Schedules the alarm as an Android JobScheduler job using one of three job ids. Id 1000 is a
 * one-shot job, 1001 repeats every 30 minutes, and 1002 repeats every 5 minutes. updateAlarm reads
 * which ids are already pending and skips the request if the matching job is already there.
 * Otherwise it cancels the other jobs and calls scheduleJob. tryUpdateOrCloseFastAlarm moves
 * between the 30-minute and 5-minute jobs as the screen turns on or off, and uses fastAlarmOn to
 * remember which one is active.
 */
package app.alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import logging.Logger;
import app.store.Prefs;

import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService;

import java.util.List;

public class JobSchedulerAlarmProvider extends AlarmProvider {

    private JobScheduler jobScheduler;

    /**
     * Every pending job of this app is cancelled on construction, so the first updateAlarm call
     * starts from an empty job list.
     */
    public JobSchedulerAlarmProvider(@NonNull Context context) {
        super(context);
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            try {
                jobScheduler.cancelAll();
            } catch (Exception ignore) {
            }
        }
    }

    // Bit mask of pending jobs: 1 for job 1000, 2 for job 1001, 4 for job 1002
    private int getStartStatus() {
        int status = 0;
        try {
            if (jobScheduler != null) {
                List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
                if (allPendingJobs != null) {
                    for (JobInfo j : allPendingJobs) {
                        Logger.debug("JobSchedulerProvider", "getStartStatus " + j.getId());
                        if (j.getId() == 1000) {
                            status |= 1;
                        }
                        if (j.getId() == 1001) {
                            status |= 2;
                        }
                        if (j.getId() == 1002) {
                            status |= 4;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return status;
    }

    private void scheduleJob(int alarmStatus) {
        Logger.debug("JobSchedulerProvider", "scheduleJob " + alarmStatus);
        int jobId;
        // Status 0 maps to id 1000 and status 2 to id 1002. Every other status, including 1, maps
        // to 1001.
        if (alarmStatus == 0) {
            jobId = 1000;
        } else {
            if (alarmStatus == 2) {
                jobId = 1002;
            } else {
                jobId = 1001;
            }
        }

        long now = System.currentTimeMillis();
        long longDelay = AlarmProvider.getLongDelay();
        ComponentName serviceName = new ComponentName(context, JobSchedulerService.class);

        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        if (alarmStatus == 0) {
            long delay = computeDelay(alarmStatus, now);
            // Latency is capped at the long delay, and the deadline makes the job run within 30
            // minutes at most.
            builder.setMinimumLatency(delay > longDelay ? longDelay : delay);
            builder.setOverrideDeadline(longDelay);
            // Saves the intended run time, which computeDelay reads the next time a status-0 job
            // is scheduled.
            Prefs.getInstance().putLong("alarm_provider_last_time", now + delay);
        } else if (alarmStatus == 1) {
            builder.setPeriodic(longDelay);
        } else if (alarmStatus == 2) {
            builder.setPeriodic(AlarmProvider.getShortDelay());
        }
        // A job the scheduler rejects with IllegalArgumentException is dropped without notice, so
        // no alarm is pending afterward.
        try {
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        } catch (IllegalArgumentException ignore) {
        }
    }

    @Override
    public void tryUpdateOrCloseFastAlarm(int alarmStatus) {
        if (isFastAlarmAllowed()) {
            // The fast job starts only when the screen is on, fast mode is off, and the caller is
            // asking for the regular 30-minute alarm.
            if (!fastAlarmOn && isScreenOn(context) && alarmStatus == 1) {
                fastAlarmOn = true;
                Logger.debug("JobSchedulerProvider", "tryUpdateOrCloseFastAlarm updateAlarm");
                updateAlarm(2);
            } else if (fastAlarmOn && !isScreenOn(context)) {
                Logger.debug("JobSchedulerProvider", "tryUpdateOrCloFseFastAlarm cancel");
                fastAlarmOn = false;
                if (jobScheduler != null) {
                    jobScheduler.cancelAll();
                }
                updateAlarm(1);
            }
        }
    }

    @Override
    public void updateAlarm(int alarmStatus) {
        Logger.debug("JobSchedulerProvider", "updateAlarm  alarmStatus = " + alarmStatus);
        if (jobScheduler == null) {
            return;
        }
        int startStatus = getStartStatus();

        if (alarmStatus == 0) {
            // A one-shot request is ignored while any of the three jobs is pending.
            if (startStatus != 0) {
                return;
            }
            jobScheduler.cancelAll();
        } else if (alarmStatus == 2) {
            if ((startStatus & 4) != 0) {
                Logger.debug("JobSchedulerProvider", "updateAlarm FAST_ALARM_START");
                return;
            }

            // Job 1001 is left in place here, so the 30-minute and 5-minute periodic jobs can both
            // be pending.
            jobScheduler.cancel(1000);
            jobScheduler.cancel(1002);
        } else {
            if ((startStatus & 2) != 0) {
                Logger.debug("JobSchedulerProvider", "updateAlarm UPDATE_ALARM_START");
                return;
            }
            jobScheduler.cancel(1000);
            jobScheduler.cancel(1001);
        }
        scheduleJob(alarmStatus);
    }
}
