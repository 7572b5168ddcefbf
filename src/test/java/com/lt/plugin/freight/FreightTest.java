/*
 * Drives the Freight plugin through PluginContext.call the way the host page would, against a
 * local MdpServer that each test starts on a free port and points the SDK's base URL at. The call
 * helper collects every answer as "code:data" and pumps the main looper until a callback arrives
 * with keepAlive false; one also requires exactly one answer. Four of the six tests first run
 * register, which grants permissions, registers and then waits until the server's driver code has
 * been stored. Code 0 means success, and a failure arrives as 1 followed by an error code and
 * message joined by colons.
 */
package com.lt.plugin.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.beltara.mdp.dao.ConfigUtil;

import core.PluginContext;
import mdpserver.MdpServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Freight's jobs as the host calls them, against the MDP server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FreightTest {
    /**
     * Location block shared by pickup, unload, sign and pod. Tests append it after a "location"
     * key and add the closing brace of the outer object themselves.
     */
    private static final String PLACE = "{\"baiduLatitude\":30.5,\"baiduLongitude\":114.3,\"location\":\"Wuhan\","
            + "\"operationTime\":\"2024-05-01 08:00:00\"}";
    /**
     * Base64 body sent as fileData after a data URL prefix. The test never compares it with the
     * downloaded bytes and only checks those bytes for the JPEG start marker.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    private final Application app = RuntimeEnvironment.getApplication();
    private MdpServer server;
    private PluginContext host;

    @Before
    public void setUp() throws Exception {
        server = MdpServer.start(0);
        // onAppInit stored server_url; the test's server listens on a free port
        new ConfigUtil().saveAppKey(app, "http://127.0.0.1:" + server.getPort() + "/freight-tax/");
        // The activity is built only after the base URL has been replaced with this server's
        // address.
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each test starts its own server on port 0, so each one is stopped here.
        server.stop();
    }

    /** Calls a Freight method and returns its results as "code:data", waiting for the final one. */
    private List<String> call(String method, String args) throws Exception {
        // The callback adds to this list and sets the done flag, while the loop below reads both
        // between sleeps.
        List<String> results = new CopyOnWriteArrayList<>();
        // A one-element array lets the lambda write the flag. It becomes true on the first answer
        // whose keepAlive is false, so progress answers sent with keepAlive true are collected but
        // do not end the wait.
        boolean[] done = {false};
        host.call("Freight", method, new JSONObject(args), (code, data, keepAlive) -> {
            results.add(code + ":" + data);
            done[0] = !keepAlive;
        });
        // Polls for up to 10 s. Each round idles the main looper so answers posted there are
        // delivered, then sleeps 10 ms so background work such as the HTTP round trip can
        // progress.
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails, naming the method, if no final answer came within the time limit.
        assertTrue(method + " answered", done[0]);
        return results;
    }

    private String one(String method, String args) throws Exception {
        List<String> results = call(method, args);
        // Exactly one answer is expected, so a job that also sent a keepAlive progress answer
        // would fail here.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void register() throws Exception {
        // Location permissions are required: without them register fails with OP000001, as
        // sdkFailuresReachJsAsCodeAndMessage shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("0:null", one("register", "{\"enterpriseCode\":\"E1001\",\"appIdentity\":\"app-e1001\","
                + "\"appKey\":\"key-e1001\",\"driverIdentity\":\"DRIVER-ID-01\"}"));
        // the driver code arrives from the server after registration
        for (long end = System.currentTimeMillis() + 5000; new ConfigUtil().getDriverCode(app).isEmpty()
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // D1001 is what the server returns for these credentials, once the poll above has seen a
        // non-empty driver code.
        assertEquals("D1001", new ConfigUtil().getDriverCode(app));
    }

    @Test
    public void shipmentGoesThroughItsOperations() throws Exception {
        register();
        // The object is left open so each job can add its own fields before closing the brace.
        String shipment = "{\"shipmentCode\":\"S1001\",\"location\":" + PLACE;
        // S1001 starts as CONFIRMED and reads PODED only after pickup, unload, sign and pod have
        // run in that order.
        assertEquals("0:{\"status\":\"CONFIRMED\"}", one("getShipmentStatus", "{\"shipmentCode\":\"S1001\"}"));
        assertEquals("0:null", one("pickup", shipment + "}"));
        assertEquals("0:null", one("unload", shipment + "}"));
        // Only sign carries a goods list; here the received quantity equals the shipped quantity.
        assertEquals("0:null", one("sign", shipment + ",\"goodsList\":[{\"itemNo\":1,\"goodsName\":\"Steel\","
                + "\"quantity\":5,\"receivedQuantity\":5,\"unit\":\"t\"}]}"));
        assertEquals("0:null", one("pod", shipment + "}"));
        assertEquals("0:{\"status\":\"PODED\"}", one("getShipmentStatus", "{\"shipmentCode\":\"S1001\"}"));
    }

    @Test
    public void invoicesArePagedAndConfirmed() throws Exception {
        register();
        // substring(2) drops the "0:" prefix. With one invoice per page, page 2 of a total of 2
        // holds INV1002.
        JSONObject page = new JSONObject(one("getInvoices", "{\"pageSize\":1,\"currentPage\":2}").substring(2));
        assertEquals(2, page.getInt("totalCount"));
        assertEquals("INV1002", page.getJSONArray("driverInvoices").getJSONObject(0).getString("driverInvoiceCode"));
        assertEquals("0:null", one("confirmInvoice", "{\"driverInvoiceCode\":\"INV1001\"}"));
        // After INV1001 is confirmed, the total falls from 2 to 1.
        assertEquals(1, new JSONObject(one("getInvoices", "{\"pageSize\":10,\"currentPage\":1}").substring(2))
                .getInt("totalCount"));
    }

    @Test
    public void imagesAreUploadedListedDownloadedAndDeleted() throws Exception {
        register();
        // The same round trip runs for each image kind, with method names built from the kind, for
        // example uploadPickupImage, getPickupImageNames, downloadPickupImage and
        // deletePickupImage.
        for (String type : new String[]{"Pickup", "Unload", "POD"}) {
            assertEquals("0:null", one("upload" + type + "Image", "{\"shipmentCode\":\"S1001\",\"image\":{\"fileName\":\"photo1\","
                    + "\"fileExt\":\"png\",\"fileData\":\"data:image/png;base64," + PNG + "\",\"baiduLatitude\":30.5,"
                    + "\"baiduLongitude\":114.3,\"location\":\"Wuhan\",\"imageTakenDate\":\"2024-05-01 08:00:00\"}}"));
            // The listed name is the fileName given on upload, without an extension. Download and
            // delete pass the extension separately as imageExt.
            assertEquals("0:[\"photo1\"]", one("get" + type + "ImageNames", "{\"shipmentCode\":\"S1001\"}"));
            String image = "{\"shipmentCode\":\"S1001\",\"imageName\":\"photo1\",\"imageExt\":\"png\"}";
            String file = new JSONObject(one("download" + type + "Image", image).substring(2)).getString("fileData");
            byte[] jpeg = Base64.decode(file, Base64.DEFAULT);
            // 0xFF followed by 0xD8 begins a JPEG stream, so the image comes back as JPEG even
            // though it was uploaded as PNG.
            assertEquals(0xFF, jpeg[0] & 0xFF);
            assertEquals(0xD8, jpeg[1] & 0xFF);
            assertEquals("0:null", one("delete" + type + "Image", image));
            // Deletion is checked through the now-empty name list.
            assertEquals("0:[]", one("get" + type + "ImageNames", "{\"shipmentCode\":\"S1001\"}"));
        }
    }

    @Test
    public void sdkFailuresReachJsAsCodeAndMessage() throws Exception {
        // Only storage is granted, so this register fails on the location permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1:OP000001:没有定位权限", one("register", "{\"enterpriseCode\":\"E1001\"}"));
        register();
        // Without the earlier pickup, unload and sign, pod is refused with OB010504. Only the code
        // prefix is checked, not the message text.
        assertTrue(one("pod", "{\"shipmentCode\":\"S1001\",\"location\":" + PLACE + "}").startsWith("1:OB010504:"));
        // INV1003 cannot be confirmed; the shipment S404 and the image name "none" below are
        // likewise not on the server.
        assertTrue(one("confirmInvoice", "{\"driverInvoiceCode\":\"INV1003\"}").startsWith("1:IV000002:"));
        assertTrue(one("getShipmentStatus", "{\"shipmentCode\":\"S404\"}").startsWith("1:OB010503:"));
        assertTrue(one("downloadPODImage", "{\"shipmentCode\":\"S1001\",\"imageName\":\"none\",\"imageExt\":\"png\"}")
                .startsWith("1:OB010506:"));
    }

    @Test
    public void locationSendsTheFixOnceAllowed() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        // location takes null arguments and first asks for permission; this callback records only
        // the data.
        host.call("Freight", "location", null, (code, data, keepAlive) -> results.add(data));
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Granting in the shadow application as well makes later permission checks pass, not only
        // the result callback.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Advances the fake clock by 61 s before any fix arrives. Nothing may be answered in that
        // time, since exactly one answer is expected after the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands this fix to whatever listeners the plugin registered.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        JSONObject sent = new JSONObject(results.get(0));
        assertTrue(sent.getBoolean("success"));
        assertEquals(30.5, sent.getDouble("latitude"), 0);
        assertEquals(61, sent.getInt("locType"));
    }

    @Test
    public void refusedLocationPermissionIsSuccessFalse() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        host.call("Freight", "location", null, (code, data, keepAlive) -> results.add(code + ":" + data));
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // A denied request is answered at once, with code 0 and success false in the data rather
        // than an error code.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("0:{\"success\":false,\"message\":\"缺少定位权限\"}", results.get(0));
    }
}
