/*
 * Exercises the FreightLocate plugin's shipping-note calls through PluginContext, capturing each
 * answer as "code data". call returns only an answer delivered before host.call returns, or null
 * if there is none. Automatic sending is measured by counting "auto send success" lines logged
 * under the YM_FreightLocate tag, while idle advances the main looper's fake clock. The tests show
 * that auth comes first, that start with autoSend schedules a first send at 1200 ms and then
 * repeats at an interval kept between 2000 and 3000 ms, and that pause, stop and a failed start
 * leave nothing scheduled.
 */
package com.lt.plugin.freightlocate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import core.PluginContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FreightLocateTest {
    /**
     * The note is left open so a test can add autoSend before the closing brace.
     */
    private static final String NOTE = "{\"vehicleNumber\":\"V1\",\"driverName\":\"D\",\"remark\":\"r\","
            + "\"shippingNoteNumbers\":[{\"shippingNoteNumber\":\"N1\",\"startLocationText\":\"A\"}]";
    private final PluginContext host = Robolectric.buildActivity(PluginContext.class).setup().get();
    private final List<String> results = new ArrayList<>();

    private String call(String method, String json) throws Exception {
        // Cleared so that each call returns its own first answer and not one left over from an
        // earlier call.
        results.clear();
        host.call("FreightLocate", method, new JSONObject(json), (code, data, keep) -> results.add(code + " " + data));
        return results.isEmpty() ? null : results.get(0);
    }

    private String auth() throws Exception {
        return call("auth", "{\"appId\":\"a\",\"appSecurity\":\"s\",\"enterpriseSenderCode\":\"e\",\"environment\":\"debug\"}");
    }

    private static int sends() {
        // Counts only successful automatic sends in the log captured for the test.
        return (int) ShadowLog.getLogsForTag("YM_FreightLocate").stream()
                .filter(l -> l.msg.startsWith("auto send success")).count();
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void authIsNeededBeforeShippingCalls() throws Exception {
        // Before auth, start fails with code 1 and error 1003; auth then answers with an empty
        // list.
        assertTrue(call("start", NOTE + "}").startsWith("1 1003: "));
        assertEquals("0 []", auth());
    }

    @Test
    public void startWithoutAutoSendRepliesWithNotesAndArmsNothing() throws Exception {
        auth();
        String reply = call("start", NOTE + "}");
        assertTrue(reply, reply.startsWith("0 [{\"shippingNoteNumber\":\"N1\""));
        // The reply carries interval 5000 for the note, yet nothing is scheduled: ten seconds of
        // idling log no send.
        assertTrue(reply, reply.contains("\"interval\":5000"));
        idle(10000);
        assertEquals(0, sends());
    }

    @Test
    public void autoSendWaits1200ThenClampedIntervalAndStopsOnPause() throws Exception {
        auth();
        assertTrue(call("start", NOTE + ",\"autoSend\":true}").startsWith("0 "));
        // The first send fires at exactly 1200 ms: none has happened at 1199 ms, and one has after
        // 1 ms more.
        idle(1199);
        assertEquals(0, sends());
        idle(1);
        assertEquals(1, sends());
        idle(2999); // the SDK asks for 3800 ms: kept to 3000
        assertEquals(1, sends());
        idle(1);
        assertEquals(2, sends());
        idle(2000); // the SDK asks for 800 ms: raised to 2000
        assertEquals(3, sends());
        // pause answers code 0 and cancels the schedule, so ten more seconds add no send.
        assertEquals("0", call("pause", NOTE + "}").substring(0, 1));
        idle(10000);
        assertEquals(3, sends());
    }

    @Test
    public void failedStartArmsNothing() throws Exception {
        // Without auth, start fails, and autoSend true then schedules nothing.
        assertTrue(call("start", NOTE + ",\"autoSend\":true}").startsWith("1 "));
        idle(10000);
        assertEquals(0, sends());
    }

    @Test
    public void sendRepliesWithNotesOrCodeMessageAndNotes() throws Exception {
        auth();
        String failed = call("send", NOTE + "}");
        // A failed send answers code 1, then the error code and message, then a space, a newline
        // and the notes JSON with interval 0.
        assertTrue(failed, failed.startsWith("1 1005: shipping note N1 is not started"));
        assertTrue(failed, failed.endsWith(" \n[{\"shippingNoteNumber\":\"N1\",\"startLocationText\":\"A\",\"interval\":0}]"));
        call("start", NOTE + "}");
        assertTrue(call("send", NOTE + "}").startsWith("0 [{\"shippingNoteNumber\":\"N1\""));
    }

    @Test
    public void pauseThenRestartReArmsAutoSend() throws Exception {
        auth();
        call("start", NOTE + "}");
        // restart fails with 1005 on a note that is already started. After pause it succeeds, and
        // with autoSend it again sends first at 1200 ms.
        assertTrue(call("restart", NOTE + "}").startsWith("1 1005: "));
        assertTrue(call("pause", NOTE + "}").startsWith("0 [{"));
        assertTrue(call("restart", NOTE + ",\"autoSend\":true}").startsWith("0 [{"));
        idle(1200);
        assertEquals(1, sends());
    }

    @Test
    public void stopEndsNoteAndAutoSend() throws Exception {
        auth();
        call("start", NOTE + ",\"autoSend\":true}");
        idle(1200);
        assertTrue(call("stop", NOTE + "}").startsWith("0 [{"));
        idle(10000);
        // Only the send made before stop is counted. A later send fails with 1005 because the note
        // has ended.
        assertEquals(1, sends());
        assertTrue(call("send", NOTE + "}").startsWith("1 1005: "));
    }

    @Test
    public void unparsedArgumentsGetAnError() throws Exception {
        auth();
        // shippingNoteNumbers given as a string instead of an array fails to parse. The answer is
        // code 1 with a fixed message and no error code.
        assertEquals("1 参数错误", call("start", "{\"shippingNoteNumbers\":\"N1\"}"));
    }
}
