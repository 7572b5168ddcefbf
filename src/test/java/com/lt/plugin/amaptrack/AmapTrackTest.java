/*
 * Tests the AmapTrack plugin's track lifecycle through a PluginContext activity. setUp registers a
 * listener whose data strings collect in events, while call() records each method's code and data
 * in results. start() grants location and notification permissions, starts a track and idles 200
 * ms. The events report service binding, track start and gather start with the intervals actually
 * used, then gather and track stop. A notification is shown while tracking.
 */
package com.lt.plugin.amaptrack;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import core.PluginContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AmapTrackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private PluginContext host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
        // Registering the listener yields one event with empty data, which is why events[0] is
        // empty and a failed start leaves exactly one event.
        host.call("AmapTrack", "setListener", null, (code, data, keep) -> events.add(data));
    }

    private void call(String method, String args) throws Exception {
        host.call("AmapTrack", method, new JSONObject(args), (code, data, keep) -> results.add(code + " " + data));
    }

    private void idle() {
        // The 200 ms lets the whole start sequence run; stopWithin100msDropsTheStart shows that a
        // stop before 100 ms cancels it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void start(String args) throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS);
        call("startTrack", args);
        idle();
    }

    @Test
    public void startTrackThenGather() throws Exception {
        start("{\"serviceId\":1,\"terminalId\":2,\"trackId\":3,\"gatherInterval\":2,\"packInterval\":7}");
        // startTrack answers code 0 with empty data.
        assertEquals("[0 ]", results.toString());
        assertEquals("", events.get(0));
        assertEquals("{\"event\":\"onBindServiceCallback\",\"data\":{\"status\":0,\"message\":\"track service bound\"}}", events.get(1));
        assertTrue(events.get(2), events.get(2).contains("\"status\":2005,\"message\":\"track started: service 1, terminal 2, track 3\""));
        // pack 7 floors to 6, under 5 x 2, so it becomes 10 x 2
        assertTrue(events.get(3), events.get(3).contains("\"status\":2010,\"message\":\"gather started: every 2 s, pack every 20 s\""));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void intervalsOutOfRange() throws Exception {
        // In the first start, gather 61 is out of range and becomes 2 while pack 100 stays. The
        // second start first stops the running track, then keeps gather 5 and caps pack 253 at
        // 250.
        start("{\"serviceId\":1,\"terminalId\":2,\"gatherInterval\":61,\"packInterval\":100}");
        start("{\"serviceId\":1,\"terminalId\":2,\"gatherInterval\":5,\"packInterval\":253}");
        assertTrue(events.get(3), events.get(3).contains("every 2 s, pack every 100 s"));
        assertTrue(events.get(4), events.get(4).contains("\"onStopTrackCallback\",\"data\":{\"status\":2014"));
        assertTrue(events.get(6), events.get(6).contains("every 5 s, pack every 250 s"));
    }

    @Test
    public void serviceAndTerminalAreNeeded() throws Exception {
        start("{\"serviceId\":1}");
        // A missing terminalId fails with code 1 before anything starts.
        assertEquals("[1 缺少 serviceId 或 terminalId]", results.toString());
        assertEquals(1, events.size());
    }

    @Test
    public void withoutLocationPermission() throws Exception {
        call("startTrack", "{\"serviceId\":1,\"terminalId\":2}");
        ShadowActivity.PermissionsRequest r = shadowOf(host).getLastRequestedPermission();
        // With one of the two requested permissions denied, the start fails with code 1.
        host.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[1 没有地理定位权限]", results.toString());
    }

    @Test
    public void stopTrack() throws Exception {
        start("{\"serviceId\":1,\"terminalId\":2}");
        call("stopTrack", "{}");
        idle();
        // Both calls answer 0. Stopping reports gather stop before track stop and removes the
        // notification.
        assertEquals("[0 , 0 ]", results.toString());
        assertTrue(events.get(4), events.get(4).contains("\"onStopGatherCallback\",\"data\":{\"status\":2013"));
        assertTrue(events.get(5), events.get(5).contains("\"onStopTrackCallback\",\"data\":{\"status\":2014"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void stopWithin100msDropsTheStart() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS);
        // There is no idle between start and stop, so the stop falls inside the 100 ms window.
        call("startTrack", "{\"serviceId\":1,\"terminalId\":2}");
        call("stopTrack", "{}");
        idle();
        assertFalse(events.toString(), events.toString().contains("onStartTrackCallback"));
    }

    @Test
    public void removeListener() throws Exception {
        // After removeListener the calls still answer, but no event beyond the registration one
        // reaches the listener.
        call("removeListener", "{}");
        start("{\"serviceId\":1,\"terminalId\":2}");
        assertEquals("[0 , 0 ]", results.toString());
        assertEquals(1, events.size());
    }
}
