/*
 * Receives JPush results for tag and alias requests and answers the JavaScript callback that JPush
 * parked under the same sequence number. Each callback is removed as it is answered, so a later
 * result with that sequence finds nothing. Results with an unknown sequence, or that arrive when
 * no JPush instance exists, are dropped.
 */
package com.lt.plugin.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import core.PluginUtils;

import java.util.Set;

import org.json.JSONArray;

public class JService extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        super.onAliasOperatorResult(context, message);
        if (JPush.instance == null) return;
        int seq = message.getSequence();
        // Sequences not issued by JPush, or already answered, stop here.
        if (!JPush.instance.pendingCallbacks.containsKey(seq)) return;
        var callback = JPush.instance.pendingCallbacks.get(seq);
        if (callback == null) return;
        JPush.instance.pendingCallbacks.remove(seq);
        boolean isSuccess = message.getErrorCode() == 0;
        var alias = message.getAlias();
        // Failure is still sent with code 0, with an empty alias.
        PluginUtils.sendResult(0, isSuccess ? alias : "", callback);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        super.onTagOperatorResult(context, message);
        if (JPush.instance == null) return;
        int seq = message.getSequence();
        if (!JPush.instance.pendingCallbacks.containsKey(seq)) return;
        var callback = JPush.instance.pendingCallbacks.get(seq);
        if (callback == null) return;
        JPush.instance.pendingCallbacks.remove(seq);
        boolean isSuccess = message.getErrorCode() == 0;
        JSONArray tags = new JSONArray();
        // On failure the array stays empty, so the reply is "[]" with code 0.
        if (isSuccess) {
            Set<String> tagSet = message.getTags();
            if (tagSet != null && tagSet.size() > 0) {
                for (String tag : tagSet) {
                    tags.put(tag);
                }
            }
        }
        PluginUtils.sendResult(0, tags.toString(), callback);
    }
}
