/*
 * Checks the codes that MDPLocationCollectionManager's jobs hand to Result when things fail:
 * missing permissions at register, a token the server refuses, an expired token that gets
 * refreshed, error codes from the server passed on, and empty or non-JSON replies. authorizedJobs
 * builds an ordered map of jobs that share one shipment, image and invoice; it is reused across
 * tests and extended by the reply test.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenDBModelDao;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.model.EnterpriseIdentity;
import com.beltara.mdp.model.Image;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.model.MultiIdentity;
import com.beltara.mdp.model.ShipmentStatusEnum;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The error paths the jobs rest on: permissions, 401 and token refresh, server codes, bad replies. */
public class MdpErrorPathsTest extends MdpServerTestBase {
    private final Location here = new Location();
    private final Image image = new Image();

    @Test
    public void registerFailsWithoutLocationOrStoragePermission() {
        // Each permission is denied while the other is granted, so each code belongs to one
        // permission: OP000001 for fine location, OP000002 for storage.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("OP000001", call(r -> MDPLocationCollectionManager.register(app, identity("E1001", "key-e1001"), r)).code);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("OP000002", call(r -> MDPLocationCollectionManager.register(app, identity("E1001", "key-e1001"), r)).code);
    }

    /** Tasks that a 401 (unknown token, or an expired one whose refresh is refused) ends in SS000001. */
    private Map<String, Consumer<Result>> authorizedJobs() {
        // LinkedHashMap keeps insertion order, which the reply test relies on when it joins job
        // names and codes into one string.
        Map<String, Consumer<Result>> jobs = new LinkedHashMap<>();
        jobs.put("pickup", r -> MDPLocationCollectionManager.pickup(app, "C1001", here, r));
        jobs.put("checkNfc", r -> MDPLocationCollectionManager.checkNfc(app, "C1001", "NFC-1001", r));
        jobs.put("upload", r -> MDPLocationCollectionManager.uploadPickupImage(app, "C1001", image, r));
        jobs.put("names", r -> MDPLocationCollectionManager.getPickupImageNames(app, "C1001", r));
        jobs.put("download", r -> MDPLocationCollectionManager.downloadPickupImage(app, "C1001", "photo", "png", r));
        jobs.put("delete", r -> MDPLocationCollectionManager.deletePickupImage(app, "C1001", "photo", "png", r));
        jobs.put("invoices", r -> MDPLocationCollectionManager.getInvoices(app, 1, 10, r));
        jobs.put("confirm", r -> MDPLocationCollectionManager.confirmInvoice(app, "INV1001", r));
        return jobs;
    }

    @Test
    public void refusedTokenEndsInSS000001() {
        // A token with an 86400 s life that the server does not know; every job must end in
        // SS000001, with the job name serving as the assertion message.
        TokenUtil.saveToken(app, "E1001", "Bearer unknown", 86400, "unknown");
        authorizedJobs().forEach((job, run) -> assertEquals(job, "SS000001", call(run).code));
        // A life of 0 makes the token expired, so the refresh with "unknown" is tried and refused,
        // and the result is still SS000001.
        TokenUtil.saveToken(app, "E1001", "Bearer unknown", 0, "unknown");
        assertEquals("SS000001", call(authorizedJobs().get("pickup")).code);
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheCall() throws Exception {
        register("E1002");
        // The token stored by register has changed after the status call, so the call replaced it
        // before getting CONFIRMED.
        String before = new TokenDBModelDao(app).queryToken("E1002").getToken();
        assertEquals(ShipmentStatusEnum.CONFIRMED, call(r -> MDPLocationCollectionManager.getShipmentStatus(app, "C2001", r)).data);
        assertNotEquals(before, new TokenDBModelDao(app).queryToken("E1002").getToken());
    }

    @Test
    public void serverErrorCodesArePassedOn() {
        // A wrong app key gives the server's AU000001; in the form with several enterprises, the
        // message starts with the failing enterprise code and " | ".
        assertEquals("AU000001", call(r -> MDPLocationCollectionManager.register(app, identity("E1001", "wrong"), r)).code);
        MultiIdentity multi = new MultiIdentity();
        multi.setDriverIdentity("DRIVER-ID-01");
        // Only the enterprise code is set, with no app identity or key.
        EnterpriseIdentity wrong = new EnterpriseIdentity();
        wrong.setEnterpriseCode("E1002");
        multi.setEnterpriseIdentities(Arrays.asList(wrong));
        Result multiResult = call(r -> MDPLocationCollectionManager.register(app, multi, r));
        assertEquals("AU000001", multiResult.code);
        assertTrue(multiResult.message, multiResult.message.startsWith("E1002 | "));
        // An unknown driver identity gives AU000002 instead.
        multi.setDriverIdentity("NOBODY");
        assertEquals("AU000002", call(r -> MDPLocationCollectionManager.register(app, multi, r)).code);

        register("E1001");
        // After a real register, the codes the server returns for these shipments and this invoice
        // come back unchanged.
        assertEquals("OB010504", call(r -> MDPLocationCollectionManager.pickup(app, "C1003", here, r)).code);
        assertEquals("IV000002", call(r -> MDPLocationCollectionManager.confirmInvoice(app, "INV1003", r)).code);
        assertEquals("OB010503", call(r -> MDPLocationCollectionManager.checkNfc(app, "NOPE", "NFC-1001", r)).code);
        assertEquals("OB010503", call(r -> MDPLocationCollectionManager.getShipmentStatus(app, "NOPE", r)).code);
        assertEquals("OB010506", call(authorizedJobs().get("download")).code);
        assertEquals("OB010506", call(authorizedJobs().get("delete")).code);
    }

    @Test
    public void emptyOrUnparsableReplies() throws Exception {
        // A one-element array lets the handler read a reply that the loop changes between
        // requests.
        String[] reply = {""};
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            // In HttpExchange, -1 declares no body, while 0 would mean a chunked one.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        raw.start();
        try {
            // The SDK's base URL points at this server for every call that follows.
            new ConfigUtil().saveAppKey(app, "http://127.0.0.1:" + raw.getAddress().getPort());
            for (String body : new String[]{"", "<html>busy</html>"}) {
                reply[0] = body;
                // Register gives SS000000 for both an empty and an HTML body, so a token is saved
                // directly to let the other jobs reach the server.
                assertEquals("SS000000", call(r -> MDPLocationCollectionManager.register(app, identity("E1001", "key-e1001"), r)).code);
                TokenUtil.saveToken(app, "E1001", "Bearer t", 86400, "r");
                // A fresh map each round, with unload and status added and checkNfc removed.
                Map<String, Consumer<Result>> jobs = authorizedJobs();
                jobs.put("unload", r -> MDPLocationCollectionManager.unload(app, "C1001", here, r));
                jobs.put("status", r -> MDPLocationCollectionManager.getShipmentStatus(app, "C1001", r));
                jobs.remove("checkNfc");
                String expected = "pickup SS000000 upload ok names ok download SS000000 delete ok invoices SS000000"
                        + " confirm ok unload ok status OB010503";
                StringBuilder got = new StringBuilder();
                jobs.forEach((job, run) -> got.append(' ').append(job).append(' ').append(call(run).code));
                // The body is the assertion message, which tells which round failed.
                assertEquals(body, expected, got.toString().trim());
            }
            // An empty JSON object is enough for upload, delete and confirm to answer ok.
            reply[0] = "{}";
            for (String job : new String[]{"upload", "delete", "confirm"}) {
                assertEquals(job, "ok", call(authorizedJobs().get(job)).code);
            }
        } finally {
            // stop(0) closes at once, also after a failed assertion.
            raw.stop(0);
        }
    }
}
