/*
 * Chooses between periodic JobScheduler jobs and a plain location service for background uploads.
 * init is the entry point. On a legacy device it starts the service directly. Otherwise, unless
 * all three job IDs are already pending, it cancels and re-schedules the location, log and
 * app-status upload jobs. If any scheduling fails, it cancels them all and starts the service
 * instead. The job IDs are shared with the three job services, which reuse them as Handler message
 * codes.
 */
package com.beltara.mdp.job;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.beltara.mdp.MDPLocationService;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.util.DeviceUtil;
import com.beltara.mdp.util.LogUtil;

public class JobServiceUtil {

    /**
     * These IDs key every cancel, pending lookup and schedule call, so each must stay unique among
     * this app's jobs.
     */
    public static final int UPLOAD_LOCATION_JOB_ID = 1;
    public static final int UPLOAD_LOG_JOB_ID = 2;
    public static final int UPLOAD_APP_RUNNING_STATUS_JOB_ID = 3;

    private JobServiceUtil() {
    }

    /**
     * Cancels all three IDs; JobScheduler ignores a cancel for an ID that is not scheduled, so
     * this works on any partial set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void clearAllJobServices(Context context) {
        LogUtil.i("ALCT", "clearAllJobServices...");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(UPLOAD_LOCATION_JOB_ID);
            jobScheduler.cancel(UPLOAD_LOG_JOB_ID);
            jobScheduler.cancel(UPLOAD_APP_RUNNING_STATUS_JOB_ID);
        }
    }

    /**
     * Builds a periodic job for the given service class and returns true only when schedule
     * reports success. RESULT_SUCCESS is 1 and RESULT_FAILURE is 0, hence the < 1 test. A missing
     * scheduler or any thrown exception also yields false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean createJob(Class<?> jobServiceClass, int jobID, int intervalMilliseconds,
            Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(jobID,
                new ComponentName(context, jobServiceClass));
        builder.setPeriodic(intervalMilliseconds);
        boolean scheduled = false;
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return false;
            }
            if (jobScheduler.schedule(builder.build()) < 1) {
                LogUtil.e("ALCT",
                        "job:" + jobServiceClass.getName() + " startJobScheduler failed...");
            } else {
                LogUtil.i("ALCT",
                        "job:" + jobServiceClass.getName() + " startJobScheduler succeed...");
                scheduled = true;
            }
        } catch (Exception e) {
            LogUtil.e("ALCT", "job:" + jobServiceClass.getName()
                    + " startJobScheduler failed... The error message is " + e.getMessage());
        }
        return scheduled;
    }

    public static void init(Context context) {
        // Legacy devices bypass JobScheduler entirely and use the location service.
        if (DeviceUtil.isLegacyDevice()) {
            MDPLocationService.startLocationService(context);
        } else {
            // The check stops at the first missing ID, and nothing is rescheduled only when all
            // three are pending. If even one is missing, the whole set is rebuilt.
            if (isJobServiceAlive(context, UPLOAD_LOCATION_JOB_ID)
                    && isJobServiceAlive(context, UPLOAD_LOG_JOB_ID)
                    && isJobServiceAlive(context, UPLOAD_APP_RUNNING_STATUS_JOB_ID)) {
                LogUtil.i("ALCT", "All job service are alive ...");
            } else {
                if (!JobServiceUtil.startAllJobServices(context)) {
                    LogUtil.i("ALCT",
                            "start jobs service failed, system will start traditional service ...");
                    // Cancels any jobs that were scheduled before the failure, so the fallback
                    // service does not run alongside leftover jobs.
                    JobServiceUtil.clearAllJobServices(context);
                    MDPLocationService.startLocationService(context);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isJobServiceAlive(Context context, int jobId) {
        LogUtil.i("ALCT", "isJobServiceAlive ...");
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return false;
        }
        // Periodic jobs remain in the pending list between runs, so a scheduled periodic job
        // counts as alive here.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    private static boolean startAllJobServices(Context context) {
        LogUtil.i("ALCT", "startAllJobServices...");
        // Clearing first means every start begins from a state with none of the three jobs
        // scheduled.
        JobServiceUtil.clearAllJobServices(context);
        // The && chain stops at the first failure, so later jobs stay unscheduled; init then
        // clears the ones already created.
        return startLocationUploadJobService(context) && startLogUploadJobService(context)
                && startAppRunningStatusUploadJobService(context);
    }

    private static boolean startAppRunningStatusUploadJobService(Context context) {
        // Uses a fixed interval of 300000 ms (five minutes), unlike the other two jobs, whose
        // intervals come from ConfigUtil.
        return createJob(AppRunningStatusUploadJobService.class,
                JobServiceUtil.UPLOAD_APP_RUNNING_STATUS_JOB_ID,
                300000, context);
    }

    private static boolean startLocationUploadJobService(Context context) {
        // The interval is read from ConfigUtil on each start and passed to createJob unchanged, so
        // it is taken as milliseconds.
        return createJob(LocationUploadJobService.class,
                JobServiceUtil.UPLOAD_LOCATION_JOB_ID,
                new ConfigUtil().getLocationUploadInterval(context), context);
    }

    private static boolean startLogUploadJobService(Context context) {
        return createJob(LogUploadJobService.class,
                JobServiceUtil.UPLOAD_LOG_JOB_ID, new ConfigUtil().getLogUploadInterval(context),
                context);
    }
}
