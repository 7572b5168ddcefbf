/*
 * Tests the AmapLoc plugin's location calls against simulated location, permissions and
 * notifications. call() records results as "code data keepAlive". feed() injects a fix that
 * differs only by latitude, and idle() advances the main looper clock. answer() replays the
 * system's permission reply. serve() runs a local HTTP server that queues each request as "METHOD
 * uri body" for the postToUrl tests. The tests cover single fixes, watching, the order of
 * permission prompts, refusals, the agreement flag, location modes with their timeout, and posting
 * to absolute or page-relative URLs.
 */
package com.lt.plugin.amaploc;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import amaplocmodel.LocationRequest;
import core.PluginContext;
import core.PluginUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AmapLocTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * This is a blocking queue because the HTTP handler runs on the server's own thread; tests
     * poll it with a timeout.
     */
    private final LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private PluginContext host;
    private HttpServer server;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
        // Every test starts agreed; withoutAgreementSuccessIsFalse turns this off.
        PluginUtils.setAgreed(host, true);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private void call(String method, String args) throws Exception {
        host.call("AmapLoc", method, new JSONObject(args), (code, data, keep) -> results.add(code + " " + data + " " + keep));
    }

    private void feed(String provider, double latitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Answers the last request as the system does (which also lets the activity ask again). */
    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(host).getLastRequestedPermission();
        // The permission is also granted on the application, so checks made after the reply pass.
        if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The result is delivered by reflection as an intent, carrying the request code, the
        // permission names and a single result for them.
        ReflectionHelpers.callInstanceMethod(Activity.class, host, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, data));
    }

    private int serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            posted.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // A length of -1 sends the 200 reply with an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    @Test
    public void oneFix() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        feed("gps", 30.5);
        call("getCurrentPosition", "{}");
        // idle(0) runs what is already queued on the main looper without moving the clock.
        idle(0);
        assertEquals(1, results.size());
        // keepAlive false shows that a single fix ends the call.
        assertTrue(results.get(0), results.get(0).matches("0 \\{\"success\":true,\"latitude\":30.5,.*false"));
    }

    @Test
    public void watchAnswersEverySecondUntilStopped() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION, POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        feed("gps", 30.5);
        // Even with watchInterval 0, the next answer comes after the idle(1000) below.
        call("getCurrentPosition", "{\"watch\":true,\"watchInterval\":0}");
        idle(0);
        feed("network", 31.5);
        idle(1000);
        assertEquals(2, results.size());
        // While watching, the answer carries the network fix with keepAlive true, and exactly one
        // notification is posted.
        assertTrue(results.get(1), results.get(1).matches("0 .*\"latitude\":31.5.* true"));
        assertEquals(1, shadowOf(notifications).size());
        call("stop", "{}");
        idle(5000);
        // Stopping ends the watch with code 0, empty data and keepAlive false, and the
        // notification is removed.
        assertEquals("0  false", results.get(2));
        assertEquals(3, results.size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void watchAsksFineThenBackgroundThenNotifications() throws Exception {
        feed("gps", 30.5);
        call("getCurrentPosition", "{\"watch\":true}");
        // The prompts come in this order: fine location, then background location.
        answer(true);
        answer(true);
        assertEquals(POST_NOTIFICATIONS, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        answer(false); // a refused notification still locates
        idle(0);
        assertTrue(results.get(0), results.get(0).startsWith("0 {\"success\":true"));
    }

    @Test
    public void refusedPermissionsAreErrors() throws Exception {
        call("getCurrentPosition", "{}");
        answer(false);
        call("getCurrentPosition", "{\"watch\":true}");
        answer(true);
        answer(false);
        // A refused fine-location request fails the single call with code 1 and keepAlive false.
        // For a watch, granted fine but refused background fails with code 1 and keepAlive true.
        assertEquals("1 没有地理定位权限 false", results.get(0));
        assertEquals("1 没有后台定位权限，请开启始终允许定位。 true", results.get(1));
    }

    @Test
    public void withoutAgreementSuccessIsFalse() throws Exception {
        PluginUtils.setAgreed(host, false);
        call("getCurrentPosition", "{}");
        assertTrue(results.get(0), results.get(0).startsWith("0 {\"success\":false"));
    }

    @Test
    public void modesPickProvidersAndTimeOutDefaultsTo30s() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        feed("gps", 30.5);
        AmapLoc plugin = new AmapLoc();
        LocationRequest r = new LocationRequest();
        r.locationMode = 2; // device only: the GPS fix
        plugin.locate(r, host, (result, error) -> results.add(result.latitude + ""));
        idle(0);
        r.locationMode = 3; // battery saving: network only, no fix there
        // A timeout of 61 still ends at 30 s: nothing arrives by 29 s and the error arrives at 30
        // s.
        r.timeOut = 61;
        plugin.locate(r, host, (result, error) -> results.add(error));
        idle(29000);
        assertEquals(1, results.size());
        idle(1000);
        assertEquals("[30.5, 13:no location fix]", results.toString());
    }

    @Test
    public void postToUrlAbsolute() throws Exception {
        int port = serve();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        feed("gps", 30.5);
        // The absolute URL keeps its path and query, and the same success JSON is both posted and
        // answered.
        call("getCurrentPosition", "{\"postToUrl\":\"http://127.0.0.1:" + port + "/loc?a=1\"}");
        idle(0);
        String got = posted.poll(5, TimeUnit.SECONDS);
        assertTrue(got, got.matches("POST /loc\\?a=1 \\{\"success\":true,\"latitude\":30.5,.*"));
        assertTrue(results.get(0).startsWith("0 {\"success\":true"));
    }

    @Test
    public void postToUrlRelativeToThePagePostsTheError() throws Exception {
        int port = serve();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Loading a page gives the relative URL a base, so "loc" resolves against /app/index.html
        // to /app/loc.
        host.getWebView().loadUrl("http://127.0.0.1:" + port + "/app/index.html");
        // No fix is fed, so timeOut 1 makes the call fail after one second.
        call("getCurrentPosition", "{\"postToUrl\":\"loc\",\"timeOut\":1}");
        idle(1000);
        String got = posted.poll(5, TimeUnit.SECONDS);
        assertEquals("1 13:no location fix false", results.get(0));
        assertTrue(got, got.startsWith("POST /app/loc {"));
        // The posted body carries errorCode 2, while the callback answers code 1 with the no-fix
        // error.
        assertEquals(2, new JSONObject(got.substring(got.indexOf('{'))).getInt("errorCode"));
    }
}
