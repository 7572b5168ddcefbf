/*
 * Exercises per-enterprise token storage and refresh against a local HTTP server. The server
 * records the last request path and Authorization header, then answers with a fixed fresh token,
 * refresh token and 86400 s expiry under a settable status. A token far from expiry is returned
 * unchanged. One within two hours of expiry is refreshed and stored, and a refused refresh raises
 * UnauthorizedException.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TokenUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String lastPath;
    private String lastAuthorization;
    /**
     * This is the status the handler replies with; a test sets 401 to make the refresh fail.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = "{\"token\":\"fresh\",\"refreshToken\":\"r2\",\"expiryIn\":86400}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The server's address goes in through saveAppKey, and the refresh requests in the tests
        // arrive at this server.
        new ConfigUtil().saveAppKey(context, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void unexpiredTokenIsReturnedWithoutRefresh() throws Exception {
        TokenUtil.saveToken(context, "E1", "Bearer old", 86400, "r1");
        assertEquals("Bearer old", TokenUtil.getToken(context, "E1"));
        assertEquals(null, lastPath);
    }

    @Test
    public void blankEnterpriseTokenLeavesOtherEnterprisesTokensAlone() throws Exception {
        TokenUtil.saveToken(context, "E1", "Bearer e1", 86400, "r1");
        // An empty enterprise stores a default token. E0000000 has no token of its own and gets
        // the default, while E1 keeps its own.
        TokenUtil.saveToken(context, "", "Bearer default", 86400, "r0");
        assertEquals("Bearer e1", TokenUtil.getToken(context, "E1"));
        assertEquals("Bearer default", TokenUtil.getToken(context, "E0000000"));
    }

    @Test
    public void tokenWithinTwoHoursOfExpiryIsRefreshedAndStored() throws Exception {
        // With 7200 s left, the token is inside the two-hour window. The first read therefore
        // refreshes, sending r1 in the path and the old token as Authorization.
        TokenUtil.saveToken(context, "E1", "Bearer old", 7200, "r1");
        assertEquals("Bearer fresh", TokenUtil.getToken(context, "E1"));
        assertEquals("/api/v1/openapi/apps/refresh-token/r1", lastPath);
        assertEquals("Bearer old", lastAuthorization);
        // The path is cleared so the second read can show that the stored fresh token is served
        // with no new request.
        lastPath = null;
        assertEquals("Bearer fresh", TokenUtil.getToken(context, "E1"));
        assertEquals(null, lastPath);
    }

    @Test
    public void refusedRefreshIsUnauthorized() {
        status = 401;
        // An expiry of 0 forces a refresh, and the 401 reply turns it into UnauthorizedException
        // after the request has been sent.
        TokenUtil.saveToken(context, "E1", "Bearer old", 0, "r1");
        try {
            TokenUtil.getToken(context, "E1");
            fail();
        } catch (UnauthorizedException expected) {
            assertEquals("/api/v1/openapi/apps/refresh-token/r1", lastPath);
        }
    }
}
