/*
 * Receives JPush broadcasts, logs each one with all its extras, and forwards custom messages and
 * notifications to the JavaScript listener held by the JPush instance. For both kinds, the message
 * id, the payload and the raw extra string are packed into one JSON object and passed to
 * notifyListener. When a notification is opened, the url field of its extra JSON is opened through
 * FileUtils. Registration, rich push and connection broadcasts are only logged, as are unknown
 * actions.
 */
package com.lt.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import core.FileUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JReceiver extends BroadcastReceiver {
    /**
     * Builds log text with one line per extra, reading each key as the type it is stored under:
     * the notification id as an int, the connection flag as a boolean and every other key as a
     * string.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is skipped with an info log rather than parsed, and it
                // adds no line.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // The extra JSON is expanded into one line per field; a parse error is logged
                    // and the loop moves on to the next key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are dropped before any logging.
        if (bundle == null) return;
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // If no JPush instance exists yet, the message is only logged and not forwarded.
            if (JPush.instance != null) {
                try {
                    // The object has the shape {"messageId":…,"payload":…,"extra":…}; org.json
                    // leaves out a key whose value is null.
                    JSONObject obj = new JSONObject();
                    obj.put("messageId", bundle.getString("cn.jpush.android.MSG_ID"));
                    obj.put("payload", bundle.getString("cn.jpush.android.MESSAGE"));
                    obj.put("extra", bundle.getString("cn.jpush.android.EXTRA"));
                    JPush.instance.notifyListener(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知: " + bundle.getString("cn.jpush.android.ALERT"));
            if (JPush.instance != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("messageId", bundle.getString("cn.jpush.android.MSG_ID"));
                    // Notifications carry the alert text as payload, whereas custom messages carry
                    // the message body.
                    obj.put("payload", bundle.getString("cn.jpush.android.ALERT"));
                    obj.put("extra", bundle.getString("cn.jpush.android.EXTRA"));
                    JPush.instance.notifyListener(obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The notification id is only logged, after forwarding, and is not sent to JavaScript.
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

            // The null default makes a missing extra skip the url handling entirely.
            String extrasJson = bundle.getString("cn.jpush.android.EXTRA", null);
            if (!TextUtils.isEmpty(extrasJson)) {
                try {
                    JSONObject extras = new JSONObject(extrasJson);
                    // optString with a null fallback returns null when there is no url, and an
                    // empty url is also turned into null before openUri.
                    String url = extras.optString("url", null);
                    FileUtils.openUri(context, TextUtils.isEmpty(url) ? null : Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The connection flag is read from the intent rather than the bundle and is only
            // logged.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
