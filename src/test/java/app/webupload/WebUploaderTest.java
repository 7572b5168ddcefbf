package app.webupload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.sun.net.httpserver.HttpServer;

import core.PluginContext;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebUploaderTest {
    /**
     * Final result for a 200 answer with body "hello": code, "last" because keepAlive is false,
     * then the data.
     */
    private static final String HELLO = "0 last {\"a\":1,\"b\":\"hello\"}";
    private final List<String> results = new ArrayList<>();
    private final CountDownLatch received = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    /** the last request: method, raw query, Content-Type, X-Token, body */
    private volatile String[] seen;
    private PluginContext host;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
        // Port 0 takes any free port; base reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                // Recorded before answering, with the whole body read, so a test can inspect it
                // once a result arrives.
                seen = new String[]{ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("X-Token"),
                        new String(in.readAllBytes(), StandardCharsets.UTF_8)};
            }
            received.countDown();
            // Holds the answer until release or 5 s, so cancel can be tried mid-request. tearDown
            // releases it first so server.stop isn't held up.
            if (ex.getRequestURI().getPath().equals("/slow")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            boolean missing = ex.getRequestURI().getPath().equals("/missing");
            // HEAD must send length -1 (no body); 5 is the byte length of "hello".
            ex.sendResponseHeaders(missing ? 404 : 200, ex.getRequestMethod().equals("HEAD") ? -1 : 5);
            ex.getResponseBody().write("hello".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private void start(boolean upload, String options) throws JSONException {
        // org.json accepts the single-quoted options. BASE becomes the local server URL.
        host.call("WebUploader", upload ? "upload" : "request", new JSONObject(options.replace("BASE", base)),
                (code, data, keep) -> results.add(code + (keep ? " more " : " last ") + data));
    }

    /** Idles the main looper until the final result; gives it. */
    private String result() throws InterruptedException {
        // Keep-alive ("more") results are only progress. Waits up to 10 s for one marked " last ".
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
            if (!results.isEmpty() && results.get(results.size() - 1).contains(" last ")) {
                return results.get(results.size() - 1);
            }
        }
        throw new AssertionError("no final result: " + results);
    }

    private static int windows() {
        // The window count shows the loading indicator appearing and going away.
        return WindowManagerGlobal.getInstance().getWindowViews().size();
    }

    /** The file the user picks, answered to the chooser's request. */
    private File pick() throws Exception {
        // The upload copies the picked file into the cache folder under the same name; that copy
        // is returned.
        File file = new File(host.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        // The chooser is opened for ACTION_GET_CONTENT with chooseMime as its type.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("text/plain", asked.intent.getType());
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return new File(host.getCacheDir(), "note.txt");
    }

    @Test
    public void getSendsParamsAsQueryAndHeadersWithTheIndicatorShown() throws Exception {
        int before = windows();
        // Params are form-encoded into the query, so the space becomes "+" and the number 2
        // becomes "2". The indicator is on by default.
        start(false, "{'url':'BASE/q','params':{'k':'a b','page':2},'headers':{'X-Token':'t1'}}");
        assertEquals(before + 1, windows());
        assertEquals(HELLO, result());
        assertEquals(before, windows());
        // GET sends no Content-Type and an empty body.
        assertArrayEquals(new String[]{"GET", "k=a+b&page=2", null, "t1", ""}, seen);
    }

    @Test
    public void postSendsParamsAsFormAndPutSendsTheBody() throws Exception {
        // With params, POST sends them as a form body and the body option is not sent.
        start(false, "{'url':'BASE/','method':'post','params':{'k':'v'},'body':'ignored','indicator':false}");
        assertEquals(HELLO, result());
        assertArrayEquals(new String[]{"POST", null, "application/x-www-form-urlencoded", null, "k=v"}, seen);
        results.clear();
        // Without params, PUT sends the body option as-is.
        start(false, "{'url':'BASE/','method':'PUT','body':'text'}");
        assertEquals(HELLO, result());
        assertEquals("PUT text", seen[0] + " " + seen[4]);
    }

    @Test
    public void methodsOtherThanPostPutDeleteHeadBecomeGet() throws Exception {
        // Method names are matched regardless of case; PATCH and a missing method fall back to
        // GET.
        String[][] cases = {{"DELETE", "DELETE"}, {"head", "HEAD"}, {"PATCH", "GET"}, {null, "GET"}};
        for (String[] c : cases) {
            results.clear();
            start(false, "{'url':'BASE/','method':" + (c[0] == null ? null : "'" + c[0] + "'") + "}");
            // HEAD gets no body, so its data is empty.
            assertEquals(c[1].equals("HEAD") ? "0 last {\"a\":1,\"b\":\"\"}" : HELLO, result());
            assertEquals(c[1], seen[0]);
        }
    }

    @Test
    public void streamResultComesAsBase64() throws Exception {
        start(false, "{'url':'BASE/','dataType':'stream'}");
        // "aGVsbG8=" is the Base64 of "hello"; the encoder adds a trailing newline.
        assertEquals("0 last {\"a\":1,\"b\":\"aGVsbG8=\\n\"}", result());
    }

    @Test
    public void uploadSendsThePickedFileMultipartWithProgressAndDeletesTheCacheCopy() throws Exception {
        // An upload is sent as POST even when DELETE is asked for.
        start(true, "{'url':'BASE/up','method':'DELETE','chooseMime':'text/plain','params':{'k':'v'}}");
        File cached = pick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof z0.f_2);
        assertEquals(HELLO, result());
        assertFalse(cached.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("POST", seen[0]);
        assertTrue(seen[2].startsWith("multipart/form-data"));
        // Each param becomes its own part. The file part is named "file" and carries the picked
        // file's name.
        assertTrue(seen[4].contains("name=\"k\"\r\n\r\nv\r\n"));
        assertTrue(seen[4].contains("name=\"file\"; filename=\"note.txt\""));
        assertTrue(seen[4].contains("\r\n\r\nfile body\r\n"));
        // The result before the final one is a keep-alive report with two equal counts. The count
        // is read from the report itself because the multipart length depends on its boundary.
        String last = results.get(results.size() - 2);
        String total = last.replaceAll(".*\"c\":(\\d+).*", "$1");
        assertEquals("0 more {\"a\":0,\"b\":" + total + ",\"c\":" + total + "}", last);
    }

    @Test
    public void aPickedFileThatCannotBeReadIsAnErrorAndNothingIsSent() throws Exception {
        start(true, "{'url':'BASE/up','chooseMime':'text/plain'}");
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // No provider answers this URI, so the copy fails before any request is made and no cache
        // file is left.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/note.txt")));
        assertTrue(result().startsWith("0 last {\"a\":2,"));
        assertNull(seen);
        assertFalse(new File(host.getCacheDir(), "note.txt").exists());
    }

    @Test
    public void cancelFromTheProgressDialogIsCanceled() throws Exception {
        start(true, "{'url':'BASE/slow','chooseMime':'text/plain'}");
        File cached = pick();
        // Waits until the request reaches the server, so cancel happens while it is in flight.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The layout's last child is clicked as the cancel control; this depends on the order of
        // the dialog's views.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals("0 last {\"a\":2,\"b\":\"canceled\"}", result());
        assertFalse(cached.exists());
    }

    @Test
    public void nothingPickedFromTheMenuIsNoFileToUpload() throws Exception {
        start(true, "{'url':'BASE/','menuItems':['Files']}");
        // Item 0 ("Files") opens the chooser. A canceled pick gives "no file to upload".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("0 last {\"a\":2,\"b\":\"no file to upload\"}", result());
        assertNull(seen);
    }

    @Test
    public void urlThatIsNotHttpAndHttpErrorsFail() throws Exception {
        // A non-http URL is rejected before any chooser opens. JSONObject's text escapes "/" as
        // "\/".
        start(true, "{'url':'ftp://127.0.0.1/f'}");
        assertEquals("0 last {\"a\":2,\"b\":\"url should start with http:\\/\\/ or https:\\/\\/\"}", result());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        results.clear();
        start(false, "{'url':'BASE/missing'}");
        // An HTTP error reports the status code and its reason phrase.
        assertEquals("0 last {\"a\":2,\"b\":\"HTTP 404 Not Found\"}", result());
    }
}
