/*
 * Adapts a download listener to a JsCallback: success sends the result serialised to JSON with
 * code 0, and failure sends code 1 with the error code and message.
 */
package com.lt.plugin.freight;

import com.beltara.mdp.callback.OnDownloadResultListener;

import core.JsCallback;
import core.PluginUtils;
import core.FileUtils;

public class DownloadCallback implements OnDownloadResultListener {
    private final JsCallback callback;
    DownloadCallback(JsCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onSuccess(Object o) {
        PluginUtils.sendResult(0, FileUtils.toJson(o), callback);
    }

    @Override
    public void onFailure(String errCode, String errorMsg) {
        // Code and message are joined by a colon, e.g. "E1" and "timeout" give "E1:timeout".
        PluginUtils.sendResult(1, errCode + ":" + errorMsg, callback);
    }
}
