/*
 * Runs the location upload whenever JobScheduler fires this periodic job. onStartJob hands the job
 * parameters to a Handler on the service's creating thread. The Handler's callback launches the
 * upload task and then closes the job. onStopJob removes a message that has not been handled yet.
 */
package com.beltara.mdp.job;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.beltara.mdp.c.UploadLocationTask;
import com.beltara.mdp.util.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocationUploadJobService extends JobService {
    private static final int MESSAGE_ID = JobServiceUtil.UPLOAD_LOCATION_JOB_ID;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.i("ALCT", "run upload location task...");
            new UploadLocationTask(LocationUploadJobService.this).execute();
            // Passing false means no retry; the next run comes from the periodic schedule alone.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.i("ALCT", "---------onStartJob---------");
        // Returning true keeps the job open until the handler calls jobFinished.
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
