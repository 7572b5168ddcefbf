/*
 * Runs the app-running-status upload each time JobScheduler fires this periodic job. onStartJob
 * posts the job parameters to a Handler on the service's creating thread. The Handler's callback
 * starts the upload task and then reports the job finished. onStopJob drops a message that has not
 * yet been handled.
 */
package com.beltara.mdp.job;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.beltara.mdp.c.UploadAppRunningStatusTask;
import com.beltara.mdp.util.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AppRunningStatusUploadJobService extends JobService {

    private static final int MESSAGE_ID = JobServiceUtil.UPLOAD_APP_RUNNING_STATUS_JOB_ID;
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.i("ALCT", "run upload app running status task ..");
            new UploadAppRunningStatusTask(AppRunningStatusUploadJobService.this).execute();
            // Passing false for reschedule means a run is not retried; the next run comes only
            // from the periodic schedule.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.i("ALCT", "---------onStartJob---------");
        // Returning true tells the scheduler the work continues asynchronously, so the job stays
        // open until the handler calls jobFinished.
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_ID, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the interrupted job.
        mHandler.removeMessages(MESSAGE_ID);
        return true;
    }
}
