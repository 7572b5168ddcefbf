// Stands in for the host shell's plug-in helper: results to JS, host features and the agreement state.
package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lt.app.App;

import java.util.Map;

/**
 * Host settings live in the SharedPreferences file "host": "feature_N" (a feature is on unless
 * set to false) and "agreed" (false until set).
 */
public final class PluginUtils {
    private PluginUtils() {
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("host", Context.MODE_PRIVATE);
    }

    /** Sends a final result: code 0 for success, otherwise an error code with its message. */
    public static void sendResult(int code, String data, JsCallback callback) {
        sendResult(code, data, callback, false);
    }

    /** keepAlive true tells the JS side that more results follow on the same callback. */
    public static void sendResult(int code, String data, JsCallback callback, boolean keepAlive) {
        if (callback != null) {
            callback.onResult(code, data, keepAlive);
        }
    }

    /** Sends "true" or "false" with code 0. */
    public static void sendBoolean(boolean value, JsCallback callback) {
        sendResult(0, String.valueOf(value), callback);
    }

    /** Sends {"event": event, "data": data} with code 0 to a kept-alive listener callback. */
    public static void sendEvent(String event, Map<String, Object> data, JsCallback callback) {
        sendResult(0, FileUtils.toJson(FileUtils.mapBuilder(2).put("event", event).put("data", data).build()),
                callback, true);
    }

    /** Whether the host has feature number n (on unless the host settings turn it off). */
    public static boolean hasFeature(int n) {
        return settings(App.getAppContext()).getBoolean("feature_" + n, true);
    }

    public static boolean isAgreed(Context context) {
        return settings(context).getBoolean("agreed", false);
    }

    /** Stores the agreement state; the host then tells its agreement plug-ins. */
    public static void setAgreed(Context context, boolean agreed) {
        settings(context).edit().putBoolean("agreed", agreed).apply();
        if (context instanceof PluginContext) {
            ((PluginContext) context).agreementChanged(agreed);
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
