/*
 * Offers camera code scanning in two modes, an embedded scan view over the plugin container or a
 * full-screen scanner that returns through an activity result, plus one-shot decoding of a bitmap.
 * scan requests permissions, and then checkPermissionAndScan picks the embedded path when the
 * options carry an action or a positive height, and the full-screen path otherwise. The embedded
 * view is held in scanView and shared with the lifecycle hooks, which forward host events to it.
 * It is also shared with the paused flag, which ScanCallback reads before resuming continuous
 * scanning. An empty action creates the view once and replaces its result callback, and every
 * other action needs the view to exist already.
 */
package com.lt.plugin.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lt.plugin.IScan;

import core.PluginUtils;
import core.PluginContext;
import core.LocationCallback;
import core.ResultCallback;
import core.LifecycleListener;
import core.FileUtils;

import cn.zhonghuiwuliu.saas.R;
import config.ScanOptions;

public class Scan implements IScan, LifecycleListener {
    /**
     * Null while no embedded view is shown; handleAction creates it and the remove action clears
     * it.
     */
    private ScanView scanView = null;
    /**
     * Set only by the pause and resume actions; the short pause ScanCallback makes after a hit
     * leaves it false, so the delayed resume can still run.
     */
    private boolean paused;

//    动作
    private void handleAction(PluginContext context, ScanOptions scan, ResultCallback<String> callback){
        String action = scan.action;
        if (TextUtils.isEmpty(action)) {
//            打开扫描摄像头
            ViewGroup parent = context.getContainer();
            // Without a container nothing is shown and the callback is never called.
            if (parent == null) {
                return;
            }

            // A second open request reuses the existing view and only swaps its result callback
            // below.
            if (scanView == null) {
                boolean top = !"bottom".equals(scan.position);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The band is the height in dp converted to pixels, minus one. For example, a
                // height that converts to 301 px gives a margin of 300. A top band then spans y 0
                // to 300, and a bottom band on a 2000 px tall display spans 1700 to 2000.
                int margin = FileUtils.dpToPx(context, scan.height) - 1;

                int bottom;
                int pTop;
                if (top) {
                    pTop = 0;
                    bottom = margin;
                } else {
                    bottom = metrics.heightPixels;
                    pTop = bottom - margin;
                }
//                要求 top < bottom
                Rect boundingBox = new Rect(0,  pTop, metrics.widthPixels, bottom);
                scanView = new ScanView(context, boundingBox);
                scanView.setId(PluginUtils.generateViewId());

                paused = false;

                context.addLifecycleListener(this);

//                scanView 要加到 getContainer()
                parent.addView(scanView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                applyMargins(parent, top ? margin : 0, !top ? margin : 0);

                // The view is started and resumed here rather than waiting for the next host
                // lifecycle event.
                scanView.onStart();
                scanView.onResume();
            }

            // Each open call replaces the result callback, so earlier callers stop receiving
            // results; the interval becomes the delay before scanning resumes after a hit.
            scanView.setResultCallback(new ScanCallback(callback, scan.interval));

            return;
        }

        // Actions sent before the view exists are ignored without calling back.
        if (scanView == null) {
            return;
        }

        // Action strings matching no case do nothing.
        switch (action) {
            case "light":
//                切换闪光灯
                scanView.toggleLight();
                break;
            case "pause":
                paused = true;
//                暂停扫描
                scanView.pauseScan();
                break;
            case "resume":
//                恢复扫描
                paused = false;
                scanView.resumeScan();
                break;
            case "status":
//                获取扫描摄像头状态
                if (callback != null) {
                    // Scanning is reported as the inverse of paused, so the brief pause after a
                    // result still reads as scanning.
                    callback.onResult(FileUtils.toJson(FileUtils.mapBuilder(2).put("scanning", !paused)
                            .put("light", scanView.isLightOn()).build()));

                }
                break;
            case "remove":
//                移除扫描
                ViewGroup parent = context.getContainer();
                if (parent != null) {
                    // Stops and destroys the camera before detaching it, unregisters the listener,
                    // then resets the other children's margins to zero.
                    scanView.onStop();
                    scanView.onDestroy();
                    context.removeLifecycleListener(this);
                    parent.removeView(scanView);
                    scanView = null;
                    applyMargins(parent, 0, 0);
                }
                break;
        }
    }

    /**
     * Handles continuous-scan results: reports the first code's raw value, pauses scanning, and
     * schedules a resume on the main thread after the delay.
     */
    private class ScanCallback implements OnResultCallback {
        private final ResultCallback<String> callback;
        private final int delay;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable resumeRunnable = new Runnable() {
            @Override
            public void run() {
                //处于 pause 模式时不执行操作
                if (scanView != null && !paused) {
                    scanView.resumeScan();
                }
            }
        };

        ScanCallback(ResultCallback<String> callback, int delay) {
            this.callback = callback;
            // Intervals under 200 ms fall back to 1000 ms; for example, 150 becomes 1000 while 500
            // stays 500.
            this.delay = delay < 200 ? 1000 : delay;
        }

        @Override
        public void onResult(HmsScan[] result) {
//            no result
            if (result == null || result.length <= 0 ) {
                return;
            }
            if (callback != null) {
                callback.onResult(result[0].getOriginalValue());
            }
            // Pausing stops the same code from being reported on every frame until the delay has
            // passed.
            scanView.pauseScan();

            handler.postDelayed(resumeRunnable, delay);
        }

    }

    private void startHmsScan(PluginContext context, ResultCallback<String> callback, LocationCallback<
            PluginContext, ResultCallback<String>> supplierCtx) {
        // The result handler is registered before the scanner starts, so the result for request
        // code 801 reaches onHmsScanResult.
        context.setActivityResultCallback((requestCode, resultCode, data) -> onHmsScanResult(context, callback, requestCode, resultCode, data));

        ScanUtil.startScan(context, 801, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(8191)
                .create());
    }

    /**
     * Ignores other request codes, then unregisters itself so it handles one result only; a
     * cancelled scan or a missing result yields an empty string rather than null.
     */
    private static void onHmsScanResult(PluginContext context, ResultCallback callback, int requestCode, int resultCode, Intent data) {
        if(requestCode != 801){
            return;
        }
        context.setActivityResultCallback(null);
        if(callback != null) {
            HmsScan hmsScan;
            String text = null;
            if (resultCode == Activity.RESULT_OK) {
                if ((hmsScan = data.getParcelableExtra(ScanUtil.RESULT)) != null) {
                    text = hmsScan.getOriginalValue();
                }
            }
            callback.onResult(text == null ? "" : text);
        }
    }

    /**
     * Sets the top and bottom margins on every child except scan views, and leaves children
     * without margin layout params unchanged; passing zeros restores the layout after removal.
     */
    private void applyMargins(ViewGroup parent, int top, int bottom) {
//        调整其他子 view 的上下 margin
        for(int i = 0, c = parent.getChildCount(); i < c; i ++) {
            View child = parent.getChildAt(i);
            if (child instanceof ScanView) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) params;
                lps.topMargin = top;
                lps.bottomMargin = bottom;
                child.setLayoutParams(lps);
            }
        }
    }

    /**
     * Decides from the current camera permission state; without it, a toast is shown and the
     * callback receives an empty string.
     */
    private void checkPermissionAndScan(PluginContext context, ScanOptions scan, ResultCallback<String> callback,
                                                        LocationCallback<PluginContext, ResultCallback<String>> supplierCtx, boolean granted){
        if (context.hasPermission(Manifest.permission.CAMERA)) {
            // Null options, or options with no action and a non-positive height, select the
            // full-screen scanner.
            if (scan != null && (!TextUtils.isEmpty(scan.action) || scan.height > 0)) {
                handleAction(context, scan, callback);
            } else {
                startHmsScan(context, callback, supplierCtx);
            }
        } else {
            FileUtils.showToast(context, R.string.scan_no_camera_permission);
            if (callback != null) {
                callback.onResult("");
            }
        }
    }

    /**
     * Each lifecycle hook forwards to the embedded view only while it exists.
     */
    @Override
    public void onPause(PluginContext context) {
        if (scanView != null) {
            scanView.onPause();
        }
    }

    @Override
    public void onStart(PluginContext context) {
        if (scanView != null) {
            scanView.onStart();
        }
    }

    @Override
    public void scan(PluginContext context, ScanOptions scan,
                     ResultCallback<String> callback, LocationCallback<PluginContext, ResultCallback<String>> supplierCtx) {
        // When the feature check fails, an unsupported notice is shown and the callback is not
        // called.
        if (PluginUtils.hasFeature(8)) {
            String[] permissions;
            Resources res = context.getResources();
            // Storage permission is requested together with the camera only when the resource flag
            // is set.
            if (res.getBoolean(R.bool.scan_need_storage_permission)) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            else {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
            context.requestPermissions(granted -> {
                checkPermissionAndScan(context, scan, callback, supplierCtx, granted);
            }, 0, permissions);
        }
        else {
            FileUtils.showUnsupported(context, "", "scan");
        }

    }

    @Override
    public void onStop(PluginContext context) {
        if (scanView != null) {
            scanView.onStop();
        }
    }

    @Override
    public void onResume(PluginContext context) {
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    public void onDestroy(PluginContext context) {
        if (scanView != null) {
            scanView.onDestroy();
        }
    }

    @Override
    public String decodeBitmap(Context context, Bitmap bitmap) {
        // Runs the decode synchronously and returns the first code's raw value, or an empty string
        // when the feature is off or nothing is found.
        if (!PluginUtils.hasFeature(8)) {
            FileUtils.showUnsupported(context, "", "scan");
            return "";
        }

        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(8191)
                .create();

        HmsScan[] result = ScanUtil.decodeWithBitmap(context, bitmap, options);
        if(result != null && result.length > 0){
            return result[0].getOriginalValue();
        }
        return "";
    }
}
