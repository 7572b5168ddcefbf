/*
 * Turns a finished download into a JavaScript reply. On success, the file at the returned path is
 * read whole and sent as Base64 under fileData. On failure, the error code and message go back as
 * an error.
 */
package com.lt.plugin.freight;

import android.text.TextUtils;
import android.util.Base64;

import com.beltara.mdp.callback.OnDownloadResultListener;

import core.FileUtils;
import core.JsCallback;
import core.PluginUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class Base64FileCallback implements OnDownloadResultListener {
    private final JsCallback callback;

    Base64FileCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        String base64 = "";
        if (data instanceof String) {
            String filePath = (String) data;
            if (!TextUtils.isEmpty(filePath)) {
                // The whole file is buffered in memory before encoding; 1 << 18 only sizes the
                // first buffer at 256 KB, and it grows for larger files.
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream(1 << 18)) {
                    try (InputStream inStream = new FileInputStream(filePath)) {
                        byte[] buff = new byte[1024 * 4];
                        int len;
                        while ((len = inStream.read(buff)) != -1) {
                            bos.write(buff, 0, len);
                        }
                        // Base64.DEFAULT breaks the output into lines, so the string contains
                        // newline characters.
                        base64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                    }
                } catch (Exception ignored) {
                    // an unreadable file is reported with empty file data
                }
            }
        }
        // Every success path reaches this line, so a non-String result, an empty path or a read
        // error still replies with code 0 and an empty fileData.
        PluginUtils.sendResult(0, FileUtils.toJson(FileUtils.mapBuilder(1).put("fileData", base64).build()), callback);
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        PluginUtils.sendResult(1, errorCode + ":" + errorMsg, callback);
    }
}
