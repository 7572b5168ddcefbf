/*
 * Exercises the SDK's background work against the base class's test server: the jobs scheduled at
 * start-up, the location service started instead on an old Android level, the monitor that starts
 * that service, a fix going from a cached row to an upload, the log and status uploads, and the
 * recorder behind BuglyLog. Job services are driven by calling onStartJob directly, and await
 * waits for uploads the server records or for local state to change.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.beltara.mdp.job.AppRunningStatusUploadJobService;
import com.beltara.mdp.job.LocationUploadJobService;
import com.beltara.mdp.job.LogUploadJobService;
import com.beltara.mdp.processprotection.SDKServiceMonitor;
import com.tencent.bugly.mdp.crashreport.BuglyLog;
import com.tencent.bugly.mdp.proguard.LogRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

/** Background work: job services, the location service and its monitor, cached fixes, BuglyLog. */
public class MdpBackgroundTest extends MdpServerTestBase {

    /**
     * getNextStartedService removes the intent it returns, so successive calls see successive
     * starts.
     */
    private String startedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void initializeSchedulesJobsOrStartsTheServiceAndBuglyLogIsRecorded() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Before any call in this test, three jobs are already pending and a location listener is
        // registered.
        assertEquals(3, jobs.size());
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size() > 0);
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With SDK_INT forced to 19, initialize starts MDPLocationService directly; 25 then
            // makes initServiceProcessProguard start the monitor.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
            MDPLocationCollectionManager.initialize(app, "http://127.0.0.1:" + server.getPort());
            assertEquals(MDPLocationService.class.getName(), startedService());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
            MDPLocationCollectionManager.initServiceProcessProguard(app);
            assertEquals(SDKServiceMonitor.class.getName(), startedService());
        } finally {
            // The level is restored in finally so that a failed assertion cannot leave the forced
            // value for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        BuglyLog.i("MDP", "hello");
        List<String> records = LogRecorder.getRecords();
        // The newest record ends in level letter, tag and message.
        assertTrue(records.get(records.size() - 1).endsWith(" I/MDP: hello"));
    }

    @Test
    public void fixWhileAShipmentRunsIsCachedThenUploadedAndDeleted() {
        register("E1001");
        // After register, 61 s of looper time pass so the fix lands past the collect interval;
        // with a shipment running, it is cached as one pending row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MDPLocationCollectionManager.getPendingLocationSize(app));

        // onStartJob gets null parameters; the upload finishes later, hence the wait until the
        // cached rows are deleted.
        Robolectric.buildService(LocationUploadJobService.class).create().get().onStartJob(null);
        await(() -> MDPLocationCollectionManager.getPendingLocationSize(app) == 0);
        assertEquals(30.5, server.uploads("phone-trace").get(0).getAsJsonArray("locations").get(0)
                .getAsJsonObject().get("gpsLatitude").getAsDouble(), 0);
    }

    @Test
    public void logAndStatusJobServicesUploadTheOldestLogAndTheStatus() throws Exception {
        register("E1001");
        // Two logs sit in mdpsdk/log under external storage; by name logcat0001 is the oldest, and
        // it is the one expected to be uploaded and then deleted.
        File dir = new File(Environment.getExternalStorageDirectory(), "mdpsdk/log");
        dir.mkdirs();
        File oldest = new File(dir, "logcat0001.txt");
        Files.write(oldest.toPath(), "first log".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "logcat0002.txt").toPath(), "second log".getBytes(StandardCharsets.UTF_8));

        Robolectric.buildService(LogUploadJobService.class).create().get().onStartJob(null);
        await(() -> !oldest.exists());
        String data = server.uploads("upload-log").get(0).get("FileData").getAsString();
        // FileData holds a prefix up to the first comma, then base64 of the file's content.
        assertEquals("first log", new String(Base64.getDecoder().decode(data.substring(data.indexOf(',') + 1)), StandardCharsets.UTF_8));

        Robolectric.buildService(AppRunningStatusUploadJobService.class).create().get().onStartJob(null);
        await(() -> server.uploads("app-running-status").size() == 1);
        // The status upload carries the driver code D1001 that register obtained.
        assertEquals("D1001", server.uploads("app-running-status").get(0).get("driverCode").getAsString());
    }

    @Test
    public void locationServiceTimersAndTheMonitorKeepWorkGoing() {
        register("E1001");
        ServiceController<MDPLocationService> service = Robolectric.buildService(MDPLocationService.class).create();
        // Five minutes of main-looper time let the service's timers fire, and one status upload
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> server.uploads("app-running-status").size() == 1);
        service.destroy();

        // startCommand(0, 1) passes flags 0 and start id 1; the monitor starts the location
        // service later, so the test waits for that start.
        ServiceController<SDKServiceMonitor> monitor = Robolectric.buildService(SDKServiceMonitor.class).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(MDPLocationService.class.getName(), startedService());
        assertForegroundNotificationShows(monitor.get());
        monitor.destroy();
        // A location service started on its own must also show its foreground notification.
        assertForegroundNotificationShows(Robolectric.buildService(MDPLocationService.class).create().startCommand(0, 1).get());
    }

    /** A foreground notification needs a small icon and, from Android 8, an existing channel. */
    private void assertForegroundNotificationShows(Service service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // getLastForegroundNotification is null if startForeground was never called, and this line
        // then throws.
        assertNotNull(notification.getSmallIcon());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
    }
}
