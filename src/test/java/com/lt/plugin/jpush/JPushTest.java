/*
 * Tests the JPush plugin through PluginContext. send makes a call and returns the list its
 * callback fills, while call also idles the main looper so that queued answers are delivered. Each
 * answer reads "code:data:keepAlive", and once builds the single final answer that most methods
 * are expected to give. Tag and alias calls answer with the resulting tags or alias, stopPush and
 * resumePush give no answer, and setListener answers with keepAlive true for each received
 * broadcast. JService hands operator results to pending callbacks by sequence number, and a
 * repeated sequence is dropped.
 */
package com.lt.plugin.jpush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import core.PluginContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PluginContext host;

    @Before
    public void createHost() {
        host = Robolectric.buildActivity(PluginContext.class).setup().get();
    }

    /** Calls JPush through the host without idling; each result arrives as "code:data:keepAlive". */
    private List<String> send(String method, String args) throws Exception {
        List<String> out = new ArrayList<>();
        host.call("JPush", method, new JSONObject(args), (code, data, keep) -> out.add(code + ":" + data + ":" + keep));
        return out;
    }

    /** Calls JPush and returns the results it got once the main looper is idle. */
    private List<String> call(String method, String args) throws Exception {
        List<String> out = send(method, args);
        shadowOf(getMainLooper()).idle();
        return out;
    }

    private static List<String> once(String data) {
        return Arrays.asList("0:" + data + ":false");
    }

    @Test
    public void appInitRegistersAndGetRegistrationIdAnswersIt() throws Exception {
        // Application start has already initialised push, so an id exists without calling init
        // here.
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(once(id), call("getRegistrationID", "{}"));
    }

    private List<String> getRegistrationIdBeforeRegistration(boolean register, int seconds) throws Exception {
        // Removing the stored registration_id makes the id absent. commit writes synchronously, so
        // the call that follows already sees the change.
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("registration_id").commit();
        List<String> out = send("getRegistrationID", "{}");
        // init runs only after the call has been made, so the pending call has to poll until the
        // id appears.
        if (register) {
            JPushInterface.init(app);
        }
        // Advances fake time in one step; the poll's retries run within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return out;
    }

    @Test
    public void getRegistrationIdPollsUntilTheIdIsThere() throws Exception {
        List<String> out = getRegistrationIdBeforeRegistration(true, 1);
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertEquals(once(JPushInterface.getRegistrationID(app)), out);
    }

    @Test
    public void getRegistrationIdGivesUpAfterTenSeconds() throws Exception {
        // Without init nothing is answered for 9 s; one second later the poll gives up and answers
        // an empty string.
        List<String> out = getRegistrationIdBeforeRegistration(false, 9);
        assertEquals(0, out.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(once(""), out);
    }

    @Test
    public void setTagsReplacesTheKeptTags() throws Exception {
        call("setTags", "{\"tags\":[\"a\"]}");
        // Setting [b, b] replaces the kept [a], and the duplicate collapses, so the answer is [b].
        assertEquals(once("[\"b\"]"), call("setTags", "{\"tags\":[\"b\",\"b\"]}"));
    }

    @Test
    public void addTagsAddsToTheKeptTags() throws Exception {
        call("setTags", "{\"tags\":[\"a\"]}");
        String tags = call("addTags", "{\"tags\":[\"b\"]}").get(0);
        // Tag order is not fixed, so both orders are accepted.
        assertTrue(tags, tags.equals("0:[\"a\",\"b\"]:false") || tags.equals("0:[\"b\",\"a\"]:false"));
    }

    @Test
    public void deleteTagsRemovesThoseTags() throws Exception {
        call("setTags", "{\"tags\":[\"a\",\"b\"]}");
        assertEquals(once("[\"b\"]"), call("deleteTags", "{\"tags\":[\"a\"]}"));
    }

    @Test
    public void cleanTagsRemovesAll() throws Exception {
        call("setTags", "{\"tags\":[\"a\"]}");
        assertEquals(once("[]"), call("cleanTags", "{}"));
        assertEquals(once("[]"), call("getAllTags", "{}"));
    }

    @Test
    public void getAllTagsAnswersTheKeptTags() throws Exception {
        call("addTags", "{\"tags\":[\"a\"]}");
        assertEquals(once("[\"a\"]"), call("getAllTags", "{}"));
    }

    @Test
    public void missingOrEmptyTagsGetNoReply() throws Exception {
        // The answer counts are summed: a missing, an empty and a null tag list each give no
        // answer.
        assertEquals(0, call("addTags", "{}").size() + call("setTags", "{\"tags\":[]}").size()
                + call("deleteTags", "{\"tags\":null}").size());
    }

    @Test
    public void setAliasAndGetAlias() throws Exception {
        assertEquals(once("driver7"), call("setAlias", "{\"alias\":\"driver7\"}"));
        assertEquals(once("driver7"), call("getAlias", "{}"));
    }

    @Test
    public void deleteAliasLeavesNone() throws Exception {
        call("setAlias", "{\"alias\":\"driver7\"}");
        // After deleteAlias, both this answer and getAlias print the alias as null.
        assertEquals(once("null"), call("deleteAlias", "{}"));
        assertEquals(once("null"), call("getAlias", "{}"));
    }

    @Test
    public void failedCallsAnswerEmptyAliasOrTags() throws Exception {
        // setAlias without an alias still answers, with empty data. While push is stopped,
        // setAlias answers empty data and setTags answers an empty array.
        assertEquals(once(""), call("setAlias", "{}"));
        call("stopPush", "{}");
        assertEquals(once(""), call("setAlias", "{\"alias\":\"driver7\"}"));
        assertEquals(once("[]"), call("setTags", "{\"tags\":[\"a\"]}"));
    }

    @Test
    public void isPushStoppedStartsFalse() throws Exception {
        assertEquals(once("false"), call("isPushStopped", "{}"));
    }

    @Test
    public void stopPushStopsWithoutReply() throws Exception {
        // stopPush gives no answer; its effect is visible only through isPushStopped.
        assertEquals(0, call("stopPush", "{}").size());
        assertEquals(once("true"), call("isPushStopped", "{}"));
    }

    @Test
    public void resumePushResumesWithoutReply() throws Exception {
        call("stopPush", "{}");
        assertEquals(0, call("resumePush", "{}").size());
        assertEquals(once("false"), call("isPushStopped", "{}"));
    }

    @Test
    public void setBadgeKeepsTheNumberAndIgnoresNegatives() throws Exception {
        // The badge 3 is stored under "badge" in the jpush preferences, and the later -1 leaves it
        // unchanged.
        call("setBadge", "{\"b\":3}");
        call("setBadge", "{\"b\":-1}");
        assertEquals(3, app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getInt("badge", -1));
    }

    private List<String> listen(Intent push) throws Exception {
        // The listener's callback list stays open; each pushed broadcast carries message id m1 and
        // the EXTRA JSON.
        List<String> out = call("setListener", "{}");
        app.sendBroadcast(push.putExtra("cn.jpush.android.MSG_ID", "m1")
                .putExtra("cn.jpush.android.EXTRA", "{\"k\":1}"));
        shadowOf(getMainLooper()).idle();
        return out;
    }

    @Test
    public void customMessageReachesTheListener() throws Exception {
        List<String> out = listen(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "body"));
        // The MESSAGE extra becomes the payload and EXTRA is passed on as a string. keepAlive true
        // keeps the listener registered.
        assertEquals(Arrays.asList("0:{\"messageId\":\"m1\",\"payload\":\"body\",\"extra\":\"{\\\"k\\\":1}\"}:true"), out);
    }

    @Test
    public void notificationReachesTheListener() throws Exception {
        List<String> out = listen(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.ALERT", "alert").putExtra("cn.jpush.android.NOTIFICATION_ID", 5));
        // For a notification, the ALERT text becomes the payload.
        assertEquals(Arrays.asList("0:{\"messageId\":\"m1\",\"payload\":\"alert\",\"extra\":\"{\\\"k\\\":1}\"}:true"), out);
    }

    @Test
    public void tappedNotificationOpensItsUrl() {
        // Cleared first, so the next started activity can only be the one opened by the tap.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://127.0.0.1/n\"}"));
        shadowOf(getMainLooper()).idle();
        // The url field of EXTRA becomes the data of the activity that gets started.
        assertEquals("https://127.0.0.1/n", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachAnswerGoesToItsOwnPendingCall() throws Exception {
        // Both calls are pending at once before idling, and each answer must reach its own
        // callback.
        List<String> alias = send("setAlias", "{\"alias\":\"x\"}");
        List<String> tags = send("setTags", "{\"tags\":[\"t\"]}");
        shadowOf(getMainLooper()).idle();
        assertEquals(once("x"), alias);
        assertEquals(once("[\"t\"]"), tags);
    }

    @Test
    public void repeatedOrUnknownSequenceIsDropped() {
        List<String> out = new ArrayList<>();
        // A callback is put directly under sequence -7 in the plugin's pending map.
        JPush.instance.pendingCallbacks.put(-7, (code, data, keep) -> out.add(data));
        JService service = new JService();
        // -8 has no pending callback and is ignored. The first -7 result delivers its alias, and
        // the repeated alias and the tag result for -7 are dropped, so a sequence is answered only
        // once.
        service.onAliasOperatorResult(app, new JPushMessage(-8, 0, "unknown", null));
        service.onAliasOperatorResult(app, new JPushMessage(-7, 0, "first", null));
        service.onAliasOperatorResult(app, new JPushMessage(-7, 0, "again", null));
        service.onTagOperatorResult(app, new JPushMessage(-7, 0, null, null));
        assertEquals(Arrays.asList("first"), out);
    }
}
