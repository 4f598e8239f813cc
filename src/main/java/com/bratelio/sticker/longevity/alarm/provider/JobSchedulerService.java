/*
 * Runs as a scheduled job whose only work is starting LittleBoyService; returning false from both
 * callbacks means the job finishes at once and never asks to be rescheduled.
 */
package com.bratelio.sticker.longevity.alarm.provider;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LittleBoyService.start(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log("JobSchedulerProvider", "onStopJob");
        return false;
    }
}
