/*
 * Wraps the scan kit's camera RemoteView in a frame layout, so the plugin can place it in a
 * container and drive it through host lifecycle calls. The bounding-box constructor builds the
 * remote view in continuous mode, creates it and adds it at full size. The lifecycle methods and
 * the scan and light helpers delegate to that remote view. Only that constructor creates the
 * remote view, so these methods require an instance built through it.
 */
package com.lt.plugin.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;

import core.PluginContext;
import core.PluginView;

class ScanView extends FrameLayout implements PluginView {
    private RemoteView remoteView;

    public ScanView(PluginContext context, Rect boundingBox) {
        this(context);
        initRemoteView(boundingBox);
    }

    private void initRemoteView(Rect boundingBox) {
        // The cast requires the context to be an activity, and the bounding box limits detection
        // to the band the caller chose.
        remoteView = new RemoteView.Builder().setContext((Activity) getContext())
                .setBoundingBox(boundingBox)
                .setContinuouslyScan(true)
                .setFormat(8191)
                .enableReturnBitmap()
                .build();
        // Creates the remote view ahead of the start and resume calls the plugin makes after
        // adding this view; null passes no saved state.
        remoteView.onCreate(null);
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        addView(remoteView, lps);
    }

    public ScanView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {

    }

    @Override
    public void onDestroy() {
        remoteView.onDestroy();
    }

    @Override
    public void onPause() {
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        remoteView.onResume();
    }

    @Override
    public void onStart() {
        remoteView.onStart();
    }

    @Override
    public void onStop() {
        remoteView.onStop();
    }

    boolean isLightOn(){
        return remoteView.getLightStatus();
    }

    void pauseScan(){
        remoteView.pauseContinuouslyScan();
    }
    void resumeScan(){
        remoteView.resumeContinuouslyScan();
    }

    void setResultCallback(OnResultCallback callback){
        remoteView.setOnResultCallback(callback);
    }

    void toggleLight() {
        remoteView.switchLight();
    }
}
