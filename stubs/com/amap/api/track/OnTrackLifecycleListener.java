// Stand-in for the AMap track SDK's lifecycle listener (com.amap.api.track.OnTrackLifecycleListener).
package com.amap.api.track;

/** Each answer of AMapTrackClient, on the main thread: a status code and its text. */
public interface OnTrackLifecycleListener {
    void onBindServiceCallback(int errorCode, String eventMsg);

    void onStartGatherCallback(int errorCode, String eventMsg);

    void onStartTrackCallback(int errorCode, String eventMsg);

    void onStopGatherCallback(int errorCode, String eventMsg);

    void onStopTrackCallback(int errorCode, String eventMsg);
}
