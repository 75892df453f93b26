/*
 * Runs when any job from JobAliveHelper fires and only starts DaemonService through the
 * application context.
 */
package com.peldelin.juxiao.service.alive.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.Utils;

/**
 * 由JobScheduler启动的任务，用于拉起DaemonService
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobAliveService extends JobService {
    private static final String WAKE_BY_JOB = "wake_by_job";

    @Override
    public boolean onStartJob(JobParameters params) {
        //唤醒服务
        Intent intent = new Intent(App.appContext, DaemonService.class);
        Utils.startService(App.appContext, intent);
        // The only work is starting the service, so the job is finished at once without a
        // reschedule, and returning false tells the scheduler nothing is still running; onStopJob
        // likewise asks for no retry.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
