package com.lt.plugin.freight;

import com.beltara.mdp.callback.OnDownloadResultListener;

import core.JsCallback;
import core.PluginUtils;
import core.FileUtils;

/**
 * Returns the downloaded object serialized as JSON data. Failures become code 1 with
 * "errCode:errorMsg".
 */
public class DownloadCallback implements OnDownloadResultListener {
    private final JsCallback callback;
    DownloadCallback(JsCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onSuccess(Object o) {
        PluginUtils.returnData(FileUtils.toJson(o), callback);
    }

    @Override
    public void onFailure(String errCode, String errorMsg) {
        PluginUtils.returnResult(1, errCode + ":" + errorMsg, callback);
    }
}
