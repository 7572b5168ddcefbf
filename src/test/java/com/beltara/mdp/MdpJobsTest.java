/*
 * Runs each public job of MDPLocationCollectionManager through the base class's call helper
 * against its test server, and checks the answer code, the data, or the stored settings and
 * running shipments that follow. Pickup, unload, sign and pod move a shipment through CONFIRMED,
 * PICKUPED, UNLOADED, SIGNED and PODED, while the collect interval is 30000 (the short interval)
 * after a pickup or an added shipment and 120000 (the long one) after register, unload or removal.
 * The forms with an explicit enterprise code, several enterprises, an OAuth token, three image
 * types, invoices and NFC checks each get a test.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltara.mdp.a.TokenProxy;
import com.beltara.mdp.b.GetTokenRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.model.EnterpriseIdentity;
import com.beltara.mdp.model.Goods;
import com.beltara.mdp.model.Image;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.model.MultiIdentity;
import com.beltara.mdp.model.Oauth;
import com.beltara.mdp.model.ShipmentStatusEnum;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.response.GetTokenResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** One test a job of MDPLocationCollectionManager, against the MDP server stand-in. */
public class MdpJobsTest extends MdpServerTestBase {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    private final Location here = new Location();

    /**
     * Chooses the overload by whether an enterprise is given, and returns only the answer's data.
     */
    private Object status(String shipment, String enterprise) {
        return call(r -> {
            if (enterprise == null) {
                MDPLocationCollectionManager.getShipmentStatus(app, shipment, r);
            } else {
                MDPLocationCollectionManager.getShipmentStatus(app, shipment, enterprise, r);
            }
        }).data;
    }

    @Test
    public void registerLoadsSettingsRunningShipmentsAndDriver() {
        register("E1001");
        ConfigUtil config = new ConfigUtil();
        // Register loads the server's settings (critical distance, short and long intervals,
        // upload intervals) and the running shipments; the collect interval starts at the long
        // 120000.
        assertEquals(100000, config.getCriticalDistance(app));
        assertEquals(30000, config.getShortInterval(app));
        assertEquals(120000, config.getLongInterval(app));
        assertEquals(120000, config.getLocationUploadInterval(app));
        assertEquals(1800000, config.getLogUploadInterval(app));
        assertTrue(RunningShipmentUtil.hasRunningShipment(app));
        assertEquals(120000, config.getCollectInterval(app));
    }

    @Test
    public void shipmentOperationsMoveTheStatusAndTheRunningShipments() {
        register("E1001");
        assertEquals(ShipmentStatusEnum.CONFIRMED, status("C1001", null));
        // Each step answers ok, and the next status query shows the new state.
        assertEquals("ok", call(r -> MDPLocationCollectionManager.pickup(app, "C1001", here, r)).code);
        assertEquals(ShipmentStatusEnum.PICKUPED, status("C1001", null));
        // Pickup sets the collect interval to the short 30000, and the unload below brings back
        // the long 120000.
        assertEquals(30000, new ConfigUtil().getCollectInterval(app));
        assertEquals("ok", call(r -> MDPLocationCollectionManager.unload(app, "C1001", here, r)).code);
        assertEquals(ShipmentStatusEnum.UNLOADED, status("C1001", null));
        assertEquals(120000, new ConfigUtil().getCollectInterval(app));
        assertEquals("ok", call(r -> MDPLocationCollectionManager.sign(app, "C1001", here, Collections.singletonList(new Goods()), r)).code);
        // After sign and pod, the status is queried under S1001.
        assertEquals(ShipmentStatusEnum.SIGNED, status("S1001", null));
        assertEquals("ok", call(r -> MDPLocationCollectionManager.pod(app, "C1001", here, r)).code);
        assertEquals(ShipmentStatusEnum.PODED, status("S1001", null));
    }

    @Test
    public void severalEnterprisesAndTheGivenEnterpriseForms() {
        MultiIdentity multi = twoEnterprises();
        assertEquals("ok", call(r -> MDPLocationCollectionManager.register(app, multi, r)).code);
        // The driver code is stored after register answers, so the test waits for it before using
        // the enterprise forms.
        await(() -> "D1001".equals(new ConfigUtil().getDriverCode(app)));
        assertEquals("ok", call(r -> MDPLocationCollectionManager.pickup(app, "C2001", "E1002", here, r)).code);
        assertEquals(30000, new ConfigUtil().getCollectInterval(app));
        assertEquals("ok", call(r -> MDPLocationCollectionManager.unload(app, "C2001", "E1002", here, r)).code);
        assertEquals("ok", call(r -> MDPLocationCollectionManager.sign(app, "C2001", "E1002", here, null, r)).code);
        assertEquals("ok", call(r -> MDPLocationCollectionManager.pod(app, "C2001", "E1002", here, r)).code);
        assertEquals(ShipmentStatusEnum.PODED, status("C2001", "E1002"));
        // C1002 of E1001 is still PICKUPED, so the steps on E1002's C2001 did not reach it.
        assertEquals(ShipmentStatusEnum.PICKUPED, status("C1002", "E1001"));
    }

    @Test
    public void severalEnterprisesFetchTheirRunningShipmentsWithTheirNewTokens() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a task's fetch runs as soon as it is started
        MultiIdentity multi = twoEnterprises();
        assertEquals("ok", call(r -> MDPLocationCollectionManager.register(app, multi, r)).code);
        // Waits until the fetches made with the new tokens have stored a running shipment.
        await(() -> RunningShipmentUtil.hasRunningShipment(app));
    }

    private static MultiIdentity twoEnterprises() {
        MultiIdentity multi = new MultiIdentity();
        multi.setDriverIdentity("DRIVER-ID-01");
        multi.setEnterpriseIdentities(Arrays.asList(enterprise("E1001"), enterprise("E1002")));
        return multi;
    }

    private static EnterpriseIdentity enterprise(String code) {
        EnterpriseIdentity e = new EnterpriseIdentity();
        e.setEnterpriseCode(code);
        // Worked case: "E1001" gives "app-e1001" and "key-e1001", the same key that
        // identity("E1001", "key-e1001") uses in the other tests.
        e.setAppIdentity("app-" + code.toLowerCase());
        e.setAppKey("key-" + code.toLowerCase());
        return e;
    }

    @Test
    public void oauthTokenRegisterAndRunningShipmentsKeptByTheCaller() {
        GetTokenRequest login = new GetTokenRequest();
        login.setEnterpriseCode("E0000000");
        login.setAppIdentity("app-platform");
        login.setAppKey("key-platform");
        login.setDriverIdentity("DRIVER-ID-01");
        // TokenProxy.login gets a token directly; its token, refresh token and expiry are handed
        // to register as an Oauth, together with "authorization".
        GetTokenResponse issued = new TokenProxy().login(app, login);
        Oauth oauth = new Oauth();
        oauth.setToken(issued.getToken());
        oauth.setRefreshToken(issued.getRefreshToken());
        oauth.setExpiryIn(issued.getExpiryIn());
        assertEquals("ok", call(r -> MDPLocationCollectionManager.register(app, oauth, "authorization", r)).code);
        await(() -> "D1001".equals(new ConfigUtil().getDriverCode(app)));
        assertEquals(120000, new ConfigUtil().getCollectInterval(app));

        // Adding a running shipment by hand switches to 30000, removing it switches back to
        // 120000, and deleteAllRunningShipment leaves none.
        MDPLocationCollectionManager.addRunningShipment(app, "E0000000", "S9002", "2024-05-04", 20.0);
        assertEquals(30000, new ConfigUtil().getCollectInterval(app));
        MDPLocationCollectionManager.removeRunningShipment(app, "E0000000", "S9002");
        assertEquals(120000, new ConfigUtil().getCollectInterval(app));
        MDPLocationCollectionManager.deleteAllRunningShipment(app);
        assertFalse(RunningShipmentUtil.hasRunningShipment(app));

        assertEquals("ok", call(r -> MDPLocationCollectionManager.confirmInvoiceByHuoYunTong(app, "E0000000", "INV9001", r)).code);
    }

    @Test
    public void imagesOfEachTypeAreUploadedListedDownloadedAndDeleted() {
        register("E1001");
        Image image = new Image();
        image.setFileName("photo");
        image.setFileExt("png");
        // The file data is a data URL: an image/png prefix, a comma, then the base64 text.
        image.setFileData("data:image/png;base64," + PNG);
        // For each type: upload, then the names list holds just "photo" without its extension,
        // download answers a path to a local file, delete, and finally the list is empty.
        for (String type : new String[]{"pickup", "unload", "pod"}) {
            assertEquals("ok", call(r -> imageJob(type, "upload", image, r)).code);
            assertEquals(Collections.singletonList("photo"), call(r -> imageJob(type, "names", null, r)).data);
            assertTrue(new File((String) call(r -> imageJob(type, "download", null, r)).data).isFile());
            assertEquals("ok", call(r -> imageJob(type, "delete", null, r)).code);
            assertEquals(Collections.emptyList(), call(r -> imageJob(type, "names", null, r)).data);
        }
        // For the pod type, the forms with enterprise code E1001 behave like the plain ones.
        assertEquals("ok", call(r -> MDPLocationCollectionManager.uploadPODImage(app, "C1002", "E1001", image, r)).code);
        assertEquals(Collections.singletonList("photo"), call(r -> MDPLocationCollectionManager.getPODImageNames(app, "C1002", "E1001", r)).data);
        assertEquals("ok", call(r -> MDPLocationCollectionManager.downloadPODImage(app, "C1002", "E1001", "photo", "png", r)).code);
        assertEquals("ok", call(r -> MDPLocationCollectionManager.deletePODImage(app, "C1002", "E1001", "photo", "png", r)).code);
    }

    private void imageJob(String type, String job, Image image, Result r) {
        // The switch key is "type job"; default catches only "pod delete", the one pair the loop
        // passes that has no case of its own.
        switch (type + " " + job) {
            case "pickup upload": MDPLocationCollectionManager.uploadPickupImage(app, "C1002", image, r); break;
            case "unload upload": MDPLocationCollectionManager.uploadUnloadImage(app, "C1002", image, r); break;
            case "pod upload": MDPLocationCollectionManager.uploadPODImage(app, "C1002", image, r); break;
            case "pickup names": MDPLocationCollectionManager.getPickupImageNames(app, "C1002", r); break;
            case "unload names": MDPLocationCollectionManager.getUnloadImageNames(app, "C1002", r); break;
            case "pod names": MDPLocationCollectionManager.getPODImageNames(app, "C1002", r); break;
            case "pickup download": MDPLocationCollectionManager.downloadPickupImage(app, "C1002", "photo", "png", r); break;
            case "unload download": MDPLocationCollectionManager.downloadUnloadImage(app, "C1002", "photo", "png", r); break;
            case "pod download": MDPLocationCollectionManager.downloadPODImage(app, "C1002", "photo", "png", r); break;
            case "pickup delete": MDPLocationCollectionManager.deletePickupImage(app, "C1002", "photo", "png", r); break;
            case "unload delete": MDPLocationCollectionManager.deleteUnloadImage(app, "C1002", "photo", "png", r); break;
            default: MDPLocationCollectionManager.deletePODImage(app, "C1002", "photo", "png", r);
        }
    }

    @Test
    public void invoicesAreListedByPageAndStateAndConfirmed() {
        register("E1001");
        // Page 2 with size 1 holds the second invoice: the total is 2 and the only entry is
        // INV1002, so INV1001 comes first.
        GetInvoicesResponse page = (GetInvoicesResponse) call(r -> MDPLocationCollectionManager.getInvoices(app, 2, 1, r)).data;
        assertEquals(2, page.getTotalCount());
        assertEquals("INV1002", page.getDriverInvoices().get(0).getDriverInvoiceCode());
        assertEquals("ok", call(r -> MDPLocationCollectionManager.confirmInvoice(app, "INV1001", r)).code);
        // Both invoices are confirmed, one through each form, and the default listing then counts
        // 0.
        assertEquals("ok", call(r -> MDPLocationCollectionManager.confirmInvoice(app, "E1001", "INV1002", r)).code);
        page = (GetInvoicesResponse) call(r -> MDPLocationCollectionManager.getInvoices(app, "E1001", 1, 10, r)).data;
        assertEquals(0, page.getTotalCount());
        // With 512 passed ahead of the paging arguments, the listing counts 3.
        page = (GetInvoicesResponse) call(r -> MDPLocationCollectionManager.getInvoices(app, "E1001", 512, 1, 10, r)).data;
        assertEquals(3, page.getTotalCount());
    }

    @Test
    public void nfcIdIsCheckedAgainstTheShipment() {
        register("E1001");
        // An NFC id that matches the shipment answers ok, another id answers OB010502, and an
        // unknown shipment answers OB010503.
        assertEquals("ok", call(r -> MDPLocationCollectionManager.checkNfc(app, "C1001", "NFC-1001", r)).code);
        assertEquals("OB010502", call(r -> MDPLocationCollectionManager.checkNfc(app, "C1001", "E1001", "NFC-1002", r)).code);
        assertEquals("OB010503", call(r -> MDPLocationCollectionManager.getShipmentStatus(app, "NOPE", r)).code);
    }
}
