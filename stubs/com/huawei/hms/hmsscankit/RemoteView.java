// Stand-in for the Huawei scan kit's camera view (com.huawei.hms.hmsscankit.RemoteView). There is
// no camera here: whoever plays the camera (a test, the example) hands frames to onPreviewFrame.
// Between onResume and onPause, while scanning is not paused, each frame's part inside the
// bounding box is decoded with ZXing and found codes go to the result callback; without
// continuous scanning the view pauses after its first result. It keeps the light state.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final boolean continuouslyScan;
    private OnResultCallback callback;
    private boolean previewing;
    private boolean scanPaused;
    private boolean lightOn;

    private RemoteView(Builder builder) {
        super(builder.context);
        boundingBox = builder.boundingBox;
        continuouslyScan = builder.continuouslyScan;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private boolean continuouslyScan;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** The scan area in view pixels; null scans the whole frame. */
        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        /** The code types (bit mask): the callers ask for every type, and ZXing tries all its formats. */
        public Builder setFormat(int format) {
            return this;
        }

        /** Asks for the frame with each result; no caller reads a result's frame. */
        public Builder enableReturnBitmap() {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }

    /** A camera frame (as the view shows it): decoded when the preview runs and scanning is on. */
    public void onPreviewFrame(Bitmap frame) {
        if (!previewing || scanPaused || callback == null) {
            return;
        }
        HmsScan[] result = ScanUtil.decode(frame, boundingBox);
        if (result.length == 0) {
            return;
        }
        if (!continuouslyScan) {
            scanPaused = true;
        }
        callback.onResult(result);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    public void switchLight() {
        // Only flips a flag here, where the HMS kit switches the camera flashlight.
        lightOn = !lightOn;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /** The camera preview runs from here until onPause. */
    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }

    public void onStop() {
        previewing = false;
    }

    public void onDestroy() {
        previewing = false;
        callback = null;
    }
}
