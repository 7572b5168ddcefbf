/*
 * Sends an HTTP request described by RequestOptions and reports to a JsCallback through JSON
 * messages whose "a" field is 0 for progress, 1 for success and 2 for error. start builds an
 * instance, and execute checks the URL. When multiple is set, execute opens the FileChooser, which
 * calls back into uploadFiles; otherwise uploadFiles runs at once with no files. uploadFiles
 * normalizes the method, fills in params, body and headers, copies the chosen file to a cache
 * file, shows an indicator and starts the task. The task callback ends in handleStreamResult or
 * handleStringResult, which delete the cache file, dismiss whichever indicator is set and send the
 * final message.
 */
package app.webupload;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import cn.zhonghuiwuliu.saas.R;
import com.lt.app.PopupHelper;

import core.PluginContext;
import core.IntentUtils;
import core.FileUtils;

import d4.RequestOptions;

import core.JsCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.json.JSONObject;

/**
 * One instance serves one request and also acts as the chooser callback, so the picker returns to
 * uploadFiles on the instance that holds these options and jsCallback.
 */
public class WebUploader implements FileChooser.FileChooserCallback {
    private final PluginContext activity;
    private final boolean multiple;
    private final RequestOptions options;
    private final JsCallback jsCallback;
    /**
     * Assigned at the end of uploadFiles; onDialogCancel uses it to cancel the running request.
     */
    private g3.f_2 task = null;
    /**
     * Set only when multiple and indicator are both on; updateProgress replaces it with
     * popupWindow at 100 percent, and the result handlers clear it.
     */
    private z0.f_2 progressDialog = null;
    /**
     * Shown for plain requests with an indicator, or after the dialog once progress reaches 100
     * while the response is still pending.
     */
    private PopupWindow popupWindow = null;

    private WebUploader(PluginContext activity, boolean multiple, RequestOptions options, JsCallback jsCallback) {
        this.activity = activity;
        this.multiple = multiple;
        this.options = options;
        this.jsCallback = jsCallback;
    }

    /**
     * Buffers the whole stream in memory, 4096 bytes per read, and returns it as Base64 with
     * DEFAULT flags, which wrap the output into lines. The stream is left open; handleStreamResult
     * closes it.
     */
    private String readStreamAsBase64(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[4096];
            while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, length);
            }
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            sendError(e.getMessage());
        }
        // Reached only after an IOException, already sent as an error; the caller sends no more.
        return null;
    }

    /**
     * Runs from the request's progress listener. Dialog updates are posted to the UI thread, and
     * every call also sends {a:0, b:uploaded, c:total} to the page with a last sendResult argument
     * of true, where the final messages pass false. updateProgress takes total before uploaded.
     */
    private void sendProgress(long uploaded, long total) {
        // This null check only skips posting; updateProgress checks again on the UI thread.
        if (progressDialog != null) {
            activity.runOnUiThread(() -> updateProgress(total, uploaded));
        }
        try {
            JSONObject json = new JSONObject();
            json.put("a", 0);
            json.put("b", uploaded);
            json.put("c", total);
            JsBridge.sendResult(activity, 0, json.toString(), jsCallback, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgress(long total, long uploaded) {
        // An update queued before the dialog was dismissed finds it gone.
        if (progressDialog == null) {
            return;
        }
        // A zero or unknown total counts as complete. For example, 300 of 1200 bytes gives 25, and
        // 1199 of 1200 gives (int) 99.9 = 99, so only uploaded == total reaches 100.
        int progress = 100;
        if (total > 0) {
            progress = (int) (100.0 * uploaded / total);
        }
        progressDialog.ᵎ(progress);
        // At 100 percent the file has been sent but the response has not arrived, so the dialog is
        // swapped for the popup, which the result handlers later dismiss.
        if (progress == 100) {
            progressDialog.dismiss();
            progressDialog = null;
            View content = activity.findViewById(R.id.content);
            if (content != null) {
                popupWindow = PopupHelper.show(content);
            }
        }
    }

    /**
     * Both arguments are ignored. If cancelling leads to a CancellationException reaching a result
     * handler, the page receives "canceled".
     */
    private void onDialogCancel(z0.f_2 dialog, z0.b_2 which) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Cleanup runs first, so the cache copy, dialog and popup are released on every outcome,
     * including errors and cancellation.
     */
    private void handleStreamResult(File cacheFile, Exception t, InputStream result) {
        if (cacheFile != null) {
            cacheFile.delete();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (t != null) {
            sendError(t instanceof CancellationException ? "canceled" : t.getMessage());
            t.printStackTrace();
        } else {
            String base64 = null;
            // With no error and a null stream, the page gets a success with no data. If reading
            // failed, an error was already sent, so the method returns without a second message.
            if (result != null) {
                base64 = readStreamAsBase64(result);
                try {
                    result.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (base64 == null) {
                    return;
                }
            }
            sendSuccess(base64);
        }
    }

    /**
     * Does the same cleanup and reporting as handleStreamResult, but passes the text body on
     * unchanged as the success data.
     */
    private void handleStringResult(File cacheFile, Exception t, String result) {
        if (cacheFile != null) {
            cacheFile.delete();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (t != null) {
            sendError(t instanceof CancellationException ? "canceled" : t.getMessage());
            t.printStackTrace();
        } else {
            sendSuccess(result);
        }
    }

    public static void start(PluginContext activity, boolean multiple, RequestOptions options, JsCallback jsCallback) {
        new WebUploader(activity, multiple, options, jsCallback).execute();
    }

    /**
     * Final failure message {a:2, b:msg}. A null msg, from an exception without a message, leaves
     * "b" out, because JSONObject.put removes a key whose value is null.
     */
    private void sendError(String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("a", 2);
            json.put("b", msg);
            JsBridge.sendResult(activity, 0, json.toString(), jsCallback, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final success message {a:1, b:data}; a null data likewise leaves "b" out.
     */
    private void sendSuccess(String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("a", 1);
            json.put("b", data);
            JsBridge.sendResult(activity, 0, json.toString(), jsCallback, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void execute() {
        if (TextUtils.isEmpty(options.url) || !URLUtil.isHttpUrl(options.url) && !URLUtil.isHttpsUrl(options.url)) {
            sendError("url should start with http:// or https://");
            return;
        }
        if (multiple) {
            // 选择要上传的文件
            Intent intent = IntentUtils.createIntent(options.chooseMime);
            FileChooser.showChooser(activity, options.menuItems, intent, this);
        } else {
            uploadFiles(null);
        }
    }

    @Override
    public void uploadFiles(Uri[] uris) {
        // Only the multiple path needs a selection; the plain path arrives here with uris null.
        if (multiple && (uris == null || uris.length == 0)) {
            sendError("no file to upload");
            return;
        }
        // Upper-casing makes the comparisons below exact; for example "put" becomes "PUT", and a
        // missing method becomes "GET".
        options.method = options.method == null ? "GET" : options.method.toUpperCase();
        if (options.indicator == null) {
            options.indicator = true;
        }
        // With multiple set only PUT or POST is allowed, so "GET" becomes "POST"; otherwise POST,
        // PUT, DELETE and HEAD are kept and anything else becomes GET.
        if (multiple) {
            // 文件上传方式处理
            if (!TextUtils.equals(options.method, "PUT")) {
                options.method = "POST";
            }
        } else {
            if (!TextUtils.equals(options.method, "POST")
                    && !TextUtils.equals(options.method, "PUT")
                    && !TextUtils.equals(options.method, "DELETE")
                    && !TextUtils.equals(options.method, "HEAD")) {
                options.method = "GET";
            }
        }
        u3.c_2 request = r3.l_2.ᐧ(activity).ˉ(options.method, options.url);
        // Only POST and PUT take the body-style calls; other methods pass params through the call
        // at the else branch.
        boolean requestBody = TextUtils.equals(options.method, "POST")
                || TextUtils.equals(options.method, "PUT");
        // 设置参数或body
        if (options.params != null && !options.params.isEmpty()) {
            // 设置参数
            for (Map.Entry<String, Object> entry : options.params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text "null".
                if (requestBody) {
                    if (multiple) {
                        request.ʿ(entry.getKey(), String.valueOf(entry.getValue()));
                    } else {
                        request.ـ(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                } else {
                    request.י(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } else if (requestBody && !TextUtils.isEmpty(options.body)) {
            // 设置body
            request.ʾ(options.body);
        }
        // 设置请求头
        if (options.headers != null && !options.headers.isEmpty()) {
            for (Map.Entry<String, Object> entry : options.headers.entrySet()) {
                request.setHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // 将选择的第一个文件拷贝到缓存文件后上传
        File cacheFile = null;
        if (multiple) {
            // A blank options.name defaults to "file" before it is passed along with the cache
            // file.
            if (TextUtils.isEmpty(options.name)) {
                options.name = "file";
            }
            Uri uri = uris[0];
            String filename = FileUtils.getFileName(activity.getContentResolver(), uri);
            if (TextUtils.isEmpty(filename)) {
                // A blank display name falls back to "_" so createCacheFile still receives a name.
                filename = "_";
            }
            cacheFile = FileUtils.createCacheFile(activity, filename);
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(cacheFile);
                is = activity.getContentResolver().openInputStream(uri);
                // Copies in 512 KiB chunks until read returns -1 at end of stream.
                byte[] buf = new byte[512 * 1024];
                int len = 0;
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                cacheFile.delete();
                sendError(e.getMessage());
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
            String mimeType = activity.getContentResolver().getType(uri);
            // Without a MIME type from the resolver, the file is attached through the call that
            // takes no type.
            if (TextUtils.isEmpty(mimeType)) {
                request.ᐧ(options.name, cacheFile);
            } else {
                request.ˆ(options.name, mimeType, cacheFile);
            }
            // 设置上传进度监听器
            request.ʽ((uploaded, total) -> sendProgress(uploaded, total));
        }
        // indicator was defaulted to true above, so unboxing it here cannot meet null.
        if (options.indicator) {
            if (multiple) {
                progressDialog = new z0.f_2.e_2(activity)
                        .ʿ(R.string.uploading)
                        .ᴵ(false, 100, true)
                        .ʼ(false)
                        .ˎ(R.string.cancel)
                        .ˑ((dialog, which) -> onDialogCancel(dialog, which))
                        .ᵎ();
            } else {
                View content = activity.findViewById(R.id.content);
                if (content != null) {
                    popupWindow = PopupHelper.show(content);
                }
            }
        }
        // Effectively final copy for the lambdas; it is null on the plain path, and the handlers
        // skip deleting it then.
        final File uploadFile = cacheFile;
        // 设置结果类型
        if ("stream".equals(options.dataType)) {
            task = request.ˑ();
            task.ʽ((t, result) -> handleStreamResult(uploadFile, t, (InputStream) result));
        } else {
            task = request.ٴ();
            task.ʽ((t, result) -> handleStringResult(uploadFile, t, (String) result));
        }
    }
}
