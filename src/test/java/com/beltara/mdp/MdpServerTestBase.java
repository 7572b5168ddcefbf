package com.beltara.mdp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.model.Identity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import mdpserver.MdpServer;

/**
 * The MDP server stand-in on a free loopback port, the SDK initialized against it (under a path
 * prefix, as the app's base URL has one) and the permissions register asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MdpServerTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MdpServer server;

    @Before
    public void startServer() throws Exception {
        shadowOf(app).clearStartedServices(); // the app's own start (PlayerMusicService)
        // Port 0 lets the system pick a free port; getPort returns the one chosen, so parallel
        // runs cannot collide.
        server = MdpServer.start(0);
        // Granted before the SDK starts, because register asks for these and no user answers a
        // request under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The base URL keeps a path prefix with a trailing slash, like the app's.
        MDPLocationCollectionManager.initialize(app, "http://127.0.0.1:" + server.getPort() + "/freight-tax/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A callback's outcome: code "ok" (with data) or the failure code. */
    protected static class Result implements OnResultListener, OnDownloadResultListener {
        /**
         * Written by the SDK's callback and read by the await loop, so both fields are volatile.
         */
        volatile String code;
        volatile Object data;
        String message;

        public void onSuccess() {
            code = "ok";
        }

        public void onSuccess(Object data) {
            // data is set before code. The volatile write of code publishes it, so a reader that
            // sees code set also sees data.
            this.data = data;
            code = "ok";
        }

        public void onFailure(String errorCode, String errorMessage) {
            // message is not volatile and is only visible because it is written before code.
            message = errorMessage;
            code = errorCode;
        }
    }

    /**
     * Runs the job with a fresh Result and waits until any callback sets code. The test fails if
     * none does in time.
     */
    protected Result call(Consumer<Result> job) {
        Result result = new Result();
        job.accept(result);
        await(() -> result.code != null);
        return result;
    }

    /** Idles the main looper (where AsyncTask results land) until done, for at most ~10 s. */
    protected static void await(BooleanSupplier done) {
        // 2000 rounds of 5 ms sleep come to about 10 s, plus the time spent idling.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when time runs out instead of returning with the condition unmet.
        assertTrue(done.getAsBoolean());
    }

    protected static Identity identity(String enterprise, String key) {
        Identity identity = new Identity();
        identity.setEnterpriseCode(enterprise);
        // For example, enterprise "E1" gives app identity "app-e1" and, in register, key "key-e1".
        identity.setAppIdentity("app-" + enterprise.toLowerCase());
        identity.setAppKey(key);
        identity.setDriverIdentity("DRIVER-ID-01");
        return identity;
    }

    /** Registers driver D1001 with the given enterprise and waits for the loads that follow. */
    protected void register(String enterprise) {
        String code = call(r -> MDPLocationCollectionManager.register(app, identity(enterprise, "key-" + enterprise.toLowerCase()), r)).code;
        assertTrue(code, "ok".equals(code));
        // The "ok" can arrive before the follow-up loads finish. The stored driver code D1001
        // marks that they have finished.
        await(() -> "D1001".equals(new ConfigUtil().getDriverCode(app)));
    }
}
