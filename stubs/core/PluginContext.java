// Stands in for the host shell's activity (the program that loads these plug-ins): it shows the
// web page, holds one object per listed plug-in and dispatches the page's JS calls to them.
package core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.webupload.CacheUtils;
import app.webupload.WebUploader;
import cn.zhonghuiwuliu.saas.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.lt.plugin.IScan;
import config.ScanOptions;
import d4.RequestOptions;

/**
 * The host activity. Its plug-ins are the classes named in the string-array resource "plugins";
 * a JS call names a plug-in by its class's simple name.
 */
public class PluginContext extends Activity {
    /** Gets the activity results while set. */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Reads WebUploader's options: numbers reach the server as the page wrote them (2, not 2.0). */
    private static final Gson OPTIONS_GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Object> plugins = new LinkedHashMap<>();
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private final Map<Integer, LocationCallback<Boolean, Boolean>> permissionRequests = new HashMap<>();
    private int nextRequestCode = 1000;
    private ActivityResultCallback activityResultCallback;
    private FrameLayout container;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(R.id.content);
        webView = new WebView(this);
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        for (String className : getResources().getStringArray(R.array.plugins)) {
            try {
                Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
                plugins.put(plugin.getClass().getSimpleName(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + className, e);
            }
        }
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPage(intent);
    }

    /** A launch intent may carry the web page to show. */
    private void showPage(Intent intent) {
        Uri page = intent == null ? null : intent.getData();
        if (page != null && ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))) {
            webView.loadUrl(page.toString());
        }
    }

    /** The content view; plug-in views are added here beside the web view. */
    public FrameLayout getContainer() {
        return container;
    }

    /** The page's web view; its URL is what relative URLs resolve against. */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Calls {@code method(JSONObject, PluginContext, JsCallback)} of the named plug-in, or
     * IScan.scan for a "scan" call on a scan plug-in; the shell's own WebUploader (request,
     * upload) and CacheUtils (clearCache, computeCacheSize) calls go to those helpers. An unknown
     * plug-in or method is answered with code -1. Once a result that is not kept alive has
     * reached the callback, the page has dropped it and later results are not delivered.
     */
    public void call(String plugin, String method, JSONObject args, JsCallback callback) {
        JsCallback page = new PageCallback(callback);
        JSONObject data = args == null ? new JSONObject() : args;
        if ("WebUploader".equals(plugin) && ("request".equals(method) || "upload".equals(method))) {
            WebUploader.start(this, "upload".equals(method),
                    OPTIONS_GSON.fromJson(data.toString(), RequestOptions.class), page);
            return;
        } else if ("CacheUtils".equals(plugin) && "clearCache".equals(method)) {
            CacheUtils.clearCache(() -> PluginUtils.sendResult(0, "", page), null);
            return;
        } else if ("CacheUtils".equals(plugin) && "computeCacheSize".equals(method)) {
            CacheUtils.computeCacheSize(size -> PluginUtils.sendResult(0, String.valueOf(size), page));
            return;
        }
        Object target = plugins.get(plugin);
        if (target == null) {
            PluginUtils.sendResult(-1, "unknown plugin: " + plugin, page);
            return;
        }
        try {
            if ("scan".equals(method) && target instanceof IScan) {
                ResultCallback<String> result = text -> PluginUtils.sendResult(0, text, page, true);
                ((IScan) target).scan(this, FileUtils.fromJson(data.toString(), ScanOptions.class), result, null);
            } else {
                target.getClass().getMethod(method, JSONObject.class, PluginContext.class, JsCallback.class)
                        .invoke(target, data, this, page);
            }
        } catch (NoSuchMethodException e) {
            PluginUtils.sendResult(-1, "unknown method: " + plugin + "." + method, page);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JS side's end of one call. */
    private static final class PageCallback implements JsCallback {
        private final JsCallback page;
        private boolean dropped;

        PageCallback(JsCallback page) {
            this.page = page;
        }

        @Override
        public synchronized void onResult(int code, String data, boolean keepAlive) {
            if (dropped || page == null) {
                return;
            }
            dropped = !keepAlive;
            page.onResult(code, data, keepAlive);
        }
    }

    /** Tells the agreement plug-ins that the agreement state was set (PluginUtils.setAgreed). */
    void agreementChanged(boolean agreed) {
        for (Object plugin : plugins.values()) {
            if (plugin instanceof AgreementPlugin) {
                ((AgreementPlugin) plugin).finishPendingAgreement(agreed);
            }
        }
    }

    public boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user for the permissions not yet granted. The callback gets (all granted, asked):
     * asked is false when all were granted already and no request was made.
     */
    public void askPermissions(LocationCallback<Boolean, Boolean> callback, String[] permissions) {
        ask(nextRequestCode++, permissions, callback);
    }

    /** Like askPermissions with the given request code; the callback gets whether all are granted. */
    public void requestPermissions(ResultCallback<Boolean> callback, int requestCode, String... permissions) {
        ask(requestCode, permissions, (granted, asked) -> callback.onResult(granted));
    }

    private void ask(int requestCode, String[] permissions, LocationCallback<Boolean, Boolean> callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onComplete(true, false);
            return;
        }
        permissionRequests.put(requestCode, callback);
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationCallback<Boolean, Boolean> callback = permissionRequests.remove(requestCode);
        if (callback == null) {
            return;
        }
        // an empty answer means the request was cancelled
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onComplete(granted, true);
    }

    /** The callback gets every activity result until it is set to null. */
    public void setActivityResultCallback(ActivityResultCallback callback) {
        activityResultCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onDestroy(this);
        }
        super.onDestroy();
    }
}
