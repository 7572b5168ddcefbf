// Stand-in for the MDP freight server that the MDP SDK (com.beltara.mdp) calls under
// /api/v1/openapi/... and /api/v2/openapi/...: it keeps its state in memory, seeded from
// stubs/mdpserver/seed.json, and answers each request from that state.
package mdpserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Any path prefix before "/api/" is accepted. A token is sent as "Authorization: Bearer &lt;token&gt;";
 * a missing, unknown or expired one gets HTTP 401. Errors are {"code":"...","message":"..."} with a
 * 4xx status; uploads, deletes and confirmations that succeed answer an empty body.
 * Statuses: 20 confirmed, 30 picked up (running), 40 unloaded, 50 signed, 60 pod; invoices 511
 * unconfirmed, 512 confirmed. Image download and delete name a file "&lt;fileName&gt;.&lt;fileExt&gt;" of the upload.
 */
public class MdpServer {
    private static final String[] OPERATIONS = {"pickup", "unload", "sign", "pod"};

    private final HttpServer http;
    private final JsonObject settings;
    private final Map<String, JsonObject> enterprises = new HashMap<>();
    private final Map<String, String> drivers = new HashMap<>();
    private final List<JsonObject> shipments = new ArrayList<>();
    private final List<JsonObject> invoices = new ArrayList<>();
    private final List<JsonObject> images = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> uploads = new HashMap<>();

    private MdpServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/mdpserver/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("enterprises")) {
            enterprises.put(str(e.getAsJsonObject(), "enterpriseCode"), e.getAsJsonObject());
        }
        for (JsonElement d : seed.getAsJsonArray("drivers")) {
            drivers.put(str(d.getAsJsonObject(), "driverIdentity"), str(d.getAsJsonObject(), "driverCode"));
        }
        seed.getAsJsonArray("shipments").forEach(s -> shipments.add(s.getAsJsonObject()));
        seed.getAsJsonArray("invoices").forEach(i -> invoices.add(i.getAsJsonObject()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static MdpServer start(int port) throws IOException {
        MdpServer server = new MdpServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What was posted to apps/phone-trace, apps/upload-log or apps/app-running-status, oldest first. */
    public synchronized List<JsonObject> uploads(String endpoint) {
        return new ArrayList<>(uploads.getOrDefault(endpoint, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            synchronized (this) {
                reply = api < 0 ? error(404, "SS000404", "no such endpoint")
                        : route(ex, path.substring(0, api), path.substring(api + 5), body);
            }
        } catch (RuntimeException e) {
            reply = error(400, "SS000400", "bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex, String prefix, String p, String body) {
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (p.equals("v1/openapi/apps/login") && method.equals("POST")) {
            Reply refused = refuse(req, str(req, "enterpriseCode"), str(req, "driverIdentity"));
            return refused != null ? refused
                    : ok(issue(str(req, "enterpriseCode"), drivers.get(str(req, "driverIdentity"))));
        }
        if (p.equals("v1/openapi/apps/multiple-login") && method.equals("POST")) {
            return multipleLogin(req);
        }
        if (p.startsWith("v1/openapi/apps/refresh-token/") && method.equals("POST")) {
            JsonObject old = refreshTokens.remove(p.substring(p.lastIndexOf('/') + 1));
            if (old == null) {
                return new Reply(401, "", "text/plain");
            }
            sessions.remove(str(old, "token"));
            return ok(issue(str(old, "enterpriseCode"), str(old, "driverCode")));
        }
        if (p.startsWith("v1/openapi/shipments/image-files/") && method.equals("GET")) {
            JsonObject image = images.stream().filter(i -> p.endsWith("/" + str(i, "id"))).findFirst().orElse(null);
            return image == null ? error(404, "OB010506", "image not found") : new Reply(200, decode(str(image, "fileData")), "image/" + str(image, "fileExt"));
        }
        JsonObject session = session(ex.getRequestHeaders().getFirst("Authorization"));
        if (session == null) {
            return new Reply(401, "", "text/plain");
        }
        String enterprise = str(session, "enterpriseCode");
        String driver = str(session, "driverCode");
        switch (method + " " + p) {
            case "GET v1/openapi/apps/driver":
                return ok(obj("driverCode", driver));
            case "GET v1/openapi/apps/upload-log-config":
                return ok(pick("sdkUploadLogInterval", "onlyWifi"));
            case "GET v1/openapi/apps/location-config":
                return ok(pick("sdkUploadInterval", "sdkCollectLocationPeriod"));
            case "GET v1/openapi/system-setting/long-short-distance-limit":
                return ok(pick("distance", "minTimeSeconds", "maxTimeSeconds"));
            case "POST v1/openapi/apps/phone-trace":
            case "POST v1/openapi/apps/upload-log":
            case "POST v1/openapi/apps/app-running-status":
                req.addProperty("enterpriseCode", enterprise);
                uploads.computeIfAbsent(p.substring(p.lastIndexOf('/') + 1), k -> new ArrayList<>()).add(req);
                return new Reply(200, "", "application/json");
            case "GET v1/openapi/shipments/driver-executing-shipment":
                JsonArray running = new JsonArray();
                shipments.stream().filter(s -> enterprise.equals(str(s, "enterpriseCode")) && driver.equals(str(s, "driverCode"))
                        && s.get("statusCode").getAsInt() == 30).forEach(s -> running.add(running(s)));
                return ok(obj("data", running));
            case "GET v2/openapi/driver-invoices/unconfirm":
            case "GET v2/openapi/driver-invoices/confirmed":
                return invoicePage(enterprise, driver, p.endsWith("unconfirm") ? 511 : 512, q);
            case "PUT v1/openapi/driver-invoices/confirm":
                return confirmInvoice(req.has("enterpriseCode") ? str(req, "enterpriseCode") : enterprise, driver, str(req, "driverInvoiceCode"));
            default:
                return shipmentRoute(prefix, method, p, q, req, enterprise, driver);
        }
    }

    private Reply shipmentRoute(String prefix, String method, String p, Map<String, String> q, JsonObject req, String enterprise, String driver) {
        String code = p.startsWith("v1/openapi/shipments/detail/") ? p.substring(p.lastIndexOf('/') + 1)
                : q.containsKey("shipmentCode") ? q.get("shipmentCode") : str(req, "shipmentCode");
        JsonObject shipment = shipments.stream().filter(s -> enterprise.equals(str(s, "enterpriseCode"))
                && (str(s, "shipmentCode").equals(code) || str(s, "customerShipmentCode").equals(code))).findFirst().orElse(null);
        String op = p.substring(p.lastIndexOf('/') + 1);
        boolean known = p.startsWith("v1/openapi/shipments/detail/") || p.matches("v[12]/openapi/shipments/(pickup|unload|sign|pod|nfc-check|images|image-names)");
        if (!known) {
            return error(404, "SS000404", "no such endpoint");
        }
        if (shipment == null) {
            return error(404, "OB010503", "shipment not found: " + code);
        }
        String type = q.getOrDefault("imageType", str(req, "imageType"));
        String key = str(shipment, "shipmentCode") + "/" + type + "/";
        if (method.equals("GET") && op.equals("image-names")) {
            JsonArray names = new JsonArray();
            images.stream().filter(i -> str(i, "key").startsWith(key)).forEach(i -> names.add(str(i, "fileName")));
            return ok(names);
        }
        if (method.equals("GET") && op.equals("images") || method.equals("DELETE") && op.equals("images")) {
            JsonObject image = images.stream().filter(i -> str(i, "key").equals(key + q.get("fileName"))).findFirst().orElse(null);
            if (image == null) {
                return error(404, "OB010506", "image not found: " + q.get("fileName"));
            }
            if (method.equals("DELETE")) {
                images.remove(image);
                return new Reply(200, "", "application/json");
            }
            return ok(obj("fileData", "http://127.0.0.1:" + getPort() + prefix + "/api/v1/openapi/shipments/image-files/" + str(image, "id")));
        }
        if (method.equals("POST") && op.equals("images")) {
            req.addProperty("key", key + str(req, "fileName") + "." + str(req, "fileExt"));
            req.addProperty("id", UUID.randomUUID().toString());
            images.removeIf(i -> str(i, "key").equals(str(req, "key")));
            images.add(req);
            return new Reply(200, "", "application/json");
        }
        if (method.equals("POST") && op.equals("nfc-check")) {
            return ok(obj("isValidated", str(shipment, "nfcId").equals(str(req, "nfcId"))));
        }
        if (p.startsWith("v1/openapi/shipments/detail/")) {
            JsonObject status = obj("enterpriseCode", enterprise);
            status.addProperty("shipmentCode", str(shipment, "shipmentCode"));
            status.add("statusCode", shipment.get("statusCode"));
            return ok(status);
        }
        int from = 20 + 10 * java.util.Arrays.asList(OPERATIONS).indexOf(op);
        if (!method.equals("PUT") || from < 20) {
            return error(404, "SS000404", "no such endpoint");
        }
        if (shipment.get("statusCode").getAsInt() != from) {
            return error(400, "OB010504", op + " not allowed in status " + shipment.get("statusCode"));
        }
        shipment.addProperty("statusCode", from + 10);
        if (op.equals("pickup")) {
            shipment.addProperty("pickupDate", req.has("operationTime") ? str(req, "operationTime")
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        if (req.has("signDetails")) {
            shipment.add("signDetails", req.get("signDetails"));
        }
        return ok(obj("data", running(shipment)));
    }

    private Reply multipleLogin(JsonObject req) {
        String driver = drivers.get(str(req, "driverIdentity"));
        JsonArray auths = req.has("appAuthentications") ? req.getAsJsonArray("appAuthentications") : new JsonArray();
        if (driver == null || auths.size() == 0) {
            return error(400, "AU000002", driver == null ? "unknown driver" : "no enterprise");
        }
        JsonArray tokens = new JsonArray();
        JsonArray refused = new JsonArray();
        for (JsonElement a : auths) {
            String enterprise = str(a.getAsJsonObject(), "enterpriseCode");
            Reply r = refuse(a.getAsJsonObject(), enterprise, str(req, "driverIdentity"));
            JsonObject entry = obj("enterpriseCode", enterprise);
            entry.add("oauthResponse", r == null ? issue(enterprise, driver) : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)));
            (r == null ? tokens : refused).add(entry);
        }
        if (refused.size() > 0) {
            JsonObject error = obj("code", "AU000001");
            error.addProperty("message", "authentication failed");
            error.add("oauthResponse", refused);
            return new Reply(400, error.toString(), "application/json");
        }
        JsonObject reply = obj("code", "0");
        reply.add("oauthResponse", tokens);
        return ok(reply);
    }

    private Reply invoicePage(String enterprise, String driver, int status, Map<String, String> q) {
        int size = Integer.parseInt(q.get("pageSize"));
        int page = Integer.parseInt(q.get("currentPage"));
        if (size < 1 || page < 1) {
            return error(400, "SS000400", "bad page");
        }
        List<JsonObject> all = new ArrayList<>();
        invoices.stream().filter(i -> enterprise.equals(str(i, "enterpriseCode")) && driver.equals(str(i, "driverCode"))
                && i.get("statusCode").getAsInt() == status).forEach(all::add);
        JsonArray list = new JsonArray();
        all.stream().skip((long) (page - 1) * size).limit(size).forEach(list::add);
        JsonObject reply = obj("driverInvoices", list);
        reply.addProperty("pageSize", size);
        reply.addProperty("currentPage", page);
        reply.addProperty("totalCount", all.size());
        reply.addProperty("totalPage", (all.size() + size - 1) / size);
        return ok(reply);
    }

    private Reply confirmInvoice(String enterprise, String driver, String code) {
        JsonObject invoice = invoices.stream().filter(i -> str(i, "driverInvoiceCode").equals(code)
                && enterprise.equals(str(i, "enterpriseCode")) && driver.equals(str(i, "driverCode"))).findFirst().orElse(null);
        if (invoice == null) {
            return error(404, "IV000001", "invoice not found: " + code);
        }
        if (invoice.get("statusCode").getAsInt() != 511) {
            return error(400, "IV000002", "invoice already confirmed: " + code);
        }
        invoice.addProperty("statusCode", 512);
        return new Reply(200, "", "application/json");
    }

    /** Null when the enterprise's identity and key and the driver are known, else the error reply. */
    private Reply refuse(JsonObject auth, String enterprise, String driverIdentity) {
        JsonObject e = enterprises.get(enterprise);
        if (e == null || !str(e, "appIdentity").equals(str(auth, "appIdentity")) || !str(e, "appKey").equals(str(auth, "appKey"))) {
            return error(400, "AU000001", "wrong app identity or key for " + enterprise);
        }
        return drivers.containsKey(driverIdentity) ? null : error(400, "AU000002", "unknown driver");
    }

    private JsonObject issue(String enterprise, String driver) {
        long expiryIn = enterprises.get(enterprise).get("tokenExpirySeconds").getAsLong();
        JsonObject session = obj("enterpriseCode", enterprise);
        session.addProperty("driverCode", driver);
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("expiresAt", System.currentTimeMillis() + expiryIn * 1000);
        String refresh = UUID.randomUUID().toString();
        sessions.put(str(session, "token"), session);
        refreshTokens.put(refresh, session);
        JsonObject oauth = obj("token", str(session, "token"));
        oauth.addProperty("refreshToken", refresh);
        oauth.addProperty("expiryIn", expiryIn);
        return oauth;
    }

    private JsonObject session(String authorization) {
        JsonObject s = authorization == null || !authorization.startsWith("Bearer ") ? null : sessions.get(authorization.substring(7));
        return s == null || s.get("expiresAt").getAsLong() < System.currentTimeMillis() ? null : s;
    }

    private static JsonObject running(JsonObject s) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"shipmentCode", "customerShipmentCode", "pickupDate", "enterpriseCode", "distance"}) {
            if (s.has(k)) {
                r.add(k, s.get(k));
            }
        }
        return r;
    }

    private JsonObject pick(String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.add(k, settings.get(k));
        }
        return r;
    }

    private static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(pair.substring(0, Math.max(eq, 0)), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, json.toString(), "application/json");
    }

    private static Reply error(int status, String code, String message) {
        JsonObject o = obj("code", code);
        o.addProperty("message", message);
        return new Reply(status, o.toString(), "application/json");
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body, String type) {
            this(status, body.getBytes(StandardCharsets.UTF_8), type);
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }
}
