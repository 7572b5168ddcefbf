/*
 * Relays a payload-free completion to JavaScript: success replies with code 0 and no data, failure
 * with code 1 and the text "code:message".
 */
package com.lt.plugin.freight;

import com.beltara.mdp.callback.OnResultListener;

import core.JsCallback;
import core.PluginUtils;

class PluginResultCallback implements OnResultListener {
    private final JsCallback callback;

    PluginResultCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        PluginUtils.sendResult(0, null, callback);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        PluginUtils.sendResult(1, errorCode + ":" + errorMsg, callback);
    }
}
