/*
 * Bridges JPush to JavaScript. Each tag or alias call takes a fresh sequence number, parks the
 * JavaScript callback under it in pendingCallbacks and passes the number to JPushInterface.
 * JService later answers the callback whose sequence matches the result. The last constructed
 * instance is published in a static field, so the receivers can reach these callbacks and the
 * single listener that gets pushed messages and notifications. Registration id, push state and
 * badge calls go straight to JPushInterface.
 */
package com.lt.plugin.jpush;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.lt.plugin.IPluginApplicationInit;

import core.JsCallback;
import core.PluginContext;
import core.PluginUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPush implements IPluginApplicationInit {
    /**
     * Set by the constructor and read by JReceiver and JService; a later instance replaces an
     * earlier one.
     */
    static JPush instance;
    /**
     * Maps sequence to callback for tag and alias requests still waiting; JService removes an
     * entry when it delivers the result.
     */
    final HashMap<Integer, JsCallback> pendingCallbacks = new HashMap<>(1);
    public JPush() {
        instance = this;
    }

    private JsCallback listener = null;
    /**
     * Shared by all instances and only ever incremented, so each request in the process gets its
     * own sequence, starting at 1.
     */
    private static int nextSequence = 1;

    private Set<String> parseTags(JSONObject data) {
        JSONArray tags = data.optJSONArray("tags");
        // Returns null for a missing or empty array so callers can skip the call; duplicate
        // strings collapse in the set.
        if (tags == null || tags.length() <= 0) return null;
        Set<String> tagsSet = new HashSet<>(tags.length());
        for (int i = 0, len = tags.length(); i < len; i++) {
            tagsSet.add(tags.optString(i));
        }
        return tagsSet;
    }

    public void addTags(JSONObject data, PluginContext context, JsCallback callback) {
        Set<String> tagsSet = this.parseTags(data);
        // With no tags the call returns without any reply, so the JavaScript callback is never
        // answered; deleteTags and setTags do the same.
        if (tagsSet == null || tagsSet.size() <= 0) return;
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.addTags(context, seq, tagsSet);
    }

    public void cleanTags(JSONObject data, PluginContext context, JsCallback callback) {
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.cleanTags(context, seq);
    }

    public void deleteAlias(JSONObject data, PluginContext context, JsCallback callback) {
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.deleteAlias(context, seq);
    }

    public void deleteTags(JSONObject data, PluginContext context, JsCallback callback) {
        Set<String> tagsSet = this.parseTags(data);
        if (tagsSet == null || tagsSet.size() <= 0) return;
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.deleteTags(context, seq, tagsSet);
    }

    public void getAlias(JSONObject data, PluginContext context, JsCallback callback) {
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.getAlias(context, seq);
    }

    public void getAllTags(JSONObject data, PluginContext context, JsCallback callback) {
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.getAllTags(context, seq);
    }

    // polls up to 10 more times, once per second, until the registration id is available
    public void getRegistrationID(JSONObject data, PluginContext context, JsCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                // The first check is posted without delay, so at most eleven checks are made in
                // all.
                var id = JPushInterface.getRegistrationID(context);
                // After the last retry, the id is sent with code 0 even if it is still empty.
                if (!TextUtils.isEmpty(id) || this.count >= 10) {
                    PluginUtils.sendResult(0, id, callback);
                    return;
                }
                this.count++;
                handler.postDelayed(this, 1000);
            }
        });
    }

    public void isPushStopped(JSONObject data, PluginContext context, JsCallback callback) {
        boolean stopped = JPushInterface.isPushStopped(context);
        PluginUtils.sendBoolean(stopped, callback);
    }

    public void resumePush(JSONObject data, PluginContext context, JsCallback callback) {
        // resumePush and stopPush send no reply to JavaScript.
        JPushInterface.resumePush(context);
    }

    public void setAlias(JSONObject data, PluginContext context, JsCallback callback) {
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        // A missing alias key yields an empty string, which is passed on as the alias.
        JPushInterface.setAlias(context, seq, data.optString("alias"));
    }

    public void setBadge(JSONObject data, PluginContext context, JsCallback callback) {
        int badgeNumber = data.optInt("b");
        // optInt gives 0 when b is missing, so such a call sets the badge to 0. Negative values
        // are ignored, and no reply is sent.
        if (badgeNumber >= 0) JPushInterface.setBadgeNumber(context, badgeNumber);
    }

    public void setListener(JSONObject data, PluginContext context, JsCallback callback) {
        // Only one listener is kept; a later call replaces the earlier callback, which then gets
        // no more messages.
        this.listener = callback;
    }

    public void setTags(JSONObject data, PluginContext context, JsCallback callback) {
        Set<String> tagsSet = this.parseTags(data);
        if (tagsSet == null || tagsSet.size() <= 0) return;
        int seq = JPush.nextSequence++;
        this.pendingCallbacks.put(seq, callback);
        JPushInterface.setTags(context, seq, tagsSet);
    }

    public void stopPush(JSONObject data, PluginContext context, JsCallback callback) {
        JPushInterface.stopPush(context);
    }

    void notifyListener(String data) {
        // JReceiver calls this with one JSON string per custom message or notification.
        PluginUtils.sendResult(0, data, this.listener, true);
    }

    @Override
    public void init(Application application) {
        // Collection consent is granted on each application start, before JPush is initialised.
        JCollectionAuth.setAuth(application, true);
        JPushInterface.init(application);
    }
}
