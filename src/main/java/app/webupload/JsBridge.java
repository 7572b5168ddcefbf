package app.webupload;

import android.app.Activity;

import core.JsCallback;
import core.PluginUtils;

/**
 * Hands WebUploader's results to the page's JS callback on the main thread.
 */
public final class JsBridge {
    private JsBridge() {
    }

    /** keepAlive true tells the JS side that more results follow. */
    public static void sendResult(Activity activity, int code, String data, JsCallback callback, boolean keepAlive) {
        // This can be called from any thread, and it returns before the UI thread sends the
        // result.
        activity.runOnUiThread(() -> PluginUtils.sendResult(code, data, callback, keepAlive));
    }
}
