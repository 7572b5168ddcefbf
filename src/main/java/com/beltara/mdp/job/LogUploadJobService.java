/*
 * Runs the log upload each time JobScheduler fires this periodic job. onStartJob queues the job
 * parameters on a Handler. The Handler's callback starts the upload task and then ends the job.
 * onStopJob removes a message that is still queued.
 */
package com.beltara.mdp.job;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.beltara.mdp.c.UploadLogTask;
import com.beltara.mdp.util.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LogUploadJobService extends JobService {

    private static final int MESSAGE_ID = JobServiceUtil.UPLOAD_LOG_JOB_ID;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.i("ALCT", "run upload log task ..");
            new UploadLogTask(LogUploadJobService.this).execute();
            // The upload is not awaited here, and false disables retry; the next run comes from
            // the period.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.i("ALCT", "---------onStartJob---------");
        // Returning true leaves the job open until jobFinished is called.
        mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_ID, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the stopped job.
        mHandler.removeMessages(MESSAGE_ID);
        return true;
    }
}
