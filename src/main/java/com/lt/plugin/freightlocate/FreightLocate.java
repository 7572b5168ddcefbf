/*
 * Exposes the LocationOpenApi freight location SDK to JavaScript: auth, start, restart, pause,
 * stop and send each parse the JSON arguments into a config, forward it to the SDK and reply
 * through LocateResultCallback or the send adapter. A successful start or restart can also begin
 * an auto send loop on the main thread, which keeps resending the same shipping notes, each next
 * delay taken from the intervals the SDK reports. The loop state is the handler plus
 * autoSendRunnable, and the current runnable acts as a token, so stopping or replacing the loop
 * makes a send already in flight end without rescheduling. pause and stop end the loop at once.
 */
package com.lt.plugin.freightlocate;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.lt.plugin.IPluginApplicationInit;

import core.BasePlugin;
import core.FileUtils;
import core.JsCallback;
import core.LocationCallback;
import core.PluginContext;
import core.PluginUtils;
import core.ResultCallback;

import java.util.List;

import org.json.JSONObject;

import model.AuthConfig;
import model.ShippingConfig;

public class FreightLocate extends BasePlugin implements IPluginApplicationInit {
    private final String TAG = "YM_FreightLocate";
    /**
     * Created lazily on the main looper and kept after stopping, so every auto send runs on the
     * main thread.
     */
    private Handler handler;
    /**
     * The runnable of the current loop, or null when none is running; scheduleNextSend compares it
     * by identity.
     */
    private Runnable autoSendRunnable;

    /**
     * Only a successful restart starts a loop; on failure, any loop already running keeps going.
     */
    private void onRestartResult(ShippingConfig info, PluginContext context, Boolean success) {
        if (success) {
            this.startAutoSend(info, context);
        }
    }

    private void onStartResult(ShippingConfig info, PluginContext context, Boolean success) {
        if (success) {
            this.startAutoSend(info, context);
        }
    }

    private void stopAutoSend() {
        // Does nothing when no loop has run yet or the loop is already stopped.
        if (this.handler == null || this.autoSendRunnable == null) return;
        this.handler.removeCallbacks(this.autoSendRunnable);
        // Clearing the field is what makes a send already in flight skip rescheduling, since
        // removeCallbacks only drops posts that have not run yet.
        this.autoSendRunnable = null;
        Log.d(TAG, "auto send stopped");
    }

    // reschedules the auto send using the smallest reported interval, clamped to 2000..3000 ms
    private void scheduleNextSend(Runnable sender, List<ShippingNoteInfo> info, String errorMsg) {
        Log.d(TAG, "auto send " + (info != null ? "success of info size " + info.size() : "failed with " + errorMsg));
        // Another runnable (or none) means auto send was stopped or started again while this send
        // was in flight, so this loop queues no further send.
        if (this.autoSendRunnable != sender) return;
        // Starting at 3000 means an interval above 3000 never lengthens the wait, and an empty or
        // failed result waits 3000. For example, intervals 5000 and 2500 give 2500, while 1000 is
        // raised to 2000.
        long delay = 3000;
        if (info != null) {
            for (ShippingNoteInfo item : info) {
                if (item == null) continue;
                Log.d(TAG, "auto send info item interval " + item.getInterval());
                if (item.getInterval() < delay) delay = item.getInterval();
            }
        }
        if (delay < 2000) delay = 2000;
        Log.d(TAG, "auto send delay " + delay);
        this.handler.postDelayed(this.autoSendRunnable, delay);
    }

    private void startAutoSend(ShippingConfig info, PluginContext context) {
        // A null config leaves any running loop untouched, because this return comes before
        // stopAutoSend.
        if (info == null) return;
        // Stopping first keeps a single loop alive, so a second start replaces the old loop
        // instead of running two.
        this.stopAutoSend();
        // With autoSend off, the call only stops the previous loop.
        if (!info.autoSend) return;
        Log.d(TAG, "auto send start");
        if (this.handler == null) this.handler = new Handler(Looper.getMainLooper());
        if (info.shippingNoteNumbers != null) {
            // The notes are changed in place, and the runnable below holds this same config, so
            // every auto send carries blanked start and end codes, coordinates and texts.
            for (ShippingNoteInfo autoInfo : info.shippingNoteNumbers) {
                autoInfo.setStartCountrySubdivisionCode("");
                autoInfo.setEndCountrySubdivisionCode("");
                autoInfo.setStartLongitude(0D);
                autoInfo.setEndLongitude(0D);
                autoInfo.setStartLatitude(0D);
                autoInfo.setEndLatitude(0D);
                autoInfo.setStartLocationText("");
                autoInfo.setEndLocationText("");
            }
        }
        // A new lambda each time gives each loop its own identity token.
        this.autoSendRunnable = () -> sendAndReschedule(info, context);
        // The first send waits 1200 ms; later delays come from scheduleNextSend.
        long delay = 1200;
        Log.d(TAG, "auto send delay " + delay);
        this.handler.postDelayed(this.autoSendRunnable, delay);
    }

    @Override
    public void init(Application application) {
        LocationOpenApi.init(application);
    }

    /**
     * Adapts the SDK's list result to a JavaScript reply. The optional boolean callback hears the
     * outcome before the reply, which is how start and restart hook in the auto send loop.
     */
    private class LocateResultCallback implements OnResultListener {
        private final JsCallback callback;
        private final ResultCallback<Boolean> booleanCallback;

        LocateResultCallback(JsCallback callback) {
            this(callback, null);
        }

        LocateResultCallback(JsCallback callback, ResultCallback<Boolean> booleanCallback) {
            this.callback = callback;
            this.booleanCallback = booleanCallback;
        }

        @Override
        public void onSuccess(List<ShippingNoteInfo> info) {
            if (this.booleanCallback != null) this.booleanCallback.onResult(true);
            replyWithNotes(info, this.callback);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            if (this.booleanCallback != null) this.booleanCallback.onResult(false);
            replyWithError(errorCode + ": " + errorMsg, this.callback);
        }
    }

    public void auth(JSONObject data, PluginContext context, JsCallback callback) {
        AuthConfig info = FileUtils.fromJson(data.toString(), AuthConfig.class);
        // A null parse result replies with error code 1 and skips the SDK call; the other entry
        // points do the same.
        if (info == null) { replyWithError("参数错误", callback); return; }
        LocationOpenApi.auth(context, info.appId, info.appSecurity, info.enterpriseSenderCode, info.environment, new LocateResultCallback(callback));

    }

    public void pause(JSONObject data, PluginContext context, JsCallback callback) {
        ShippingConfig info = FileUtils.fromJson(data.toString(), ShippingConfig.class);
        if (info == null) { replyWithError("参数错误", callback); return; }
        LocationOpenApi.pause(context, info.vehicleNumber, info.driverName, info.remark, info.shippingNoteNumbers, new LocateResultCallback(callback));
        // The loop stops at once, without waiting for the SDK result, so it also stops when the
        // pause fails.
        this.stopAutoSend();
    }

    private void sendAndReschedule(ShippingConfig info, PluginContext context) {
        // Read when the runnable runs, so this is that runnable itself; the send callback later
        // checks whether it is still the current one.
        Runnable sender = this.autoSendRunnable;
        this.sendShippingNotes(info, context, (notes, errorMsg) -> this.scheduleNextSend(sender, notes, errorMsg));
    }

    public void restart(JSONObject data, PluginContext context, JsCallback callback) {
        ShippingConfig info = FileUtils.fromJson(data.toString(), ShippingConfig.class);
        if (info == null) { replyWithError("参数错误", callback); return; }
        // Auto send begins only if the SDK reports success, and it uses this same parsed config.
        LocationOpenApi.restart(context, info.vehicleNumber, info.driverName, info.remark, info.shippingNoteNumbers, new LocateResultCallback(callback, success -> onRestartResult(info, context, success)));
    }

    /**
     * A null list means failure, as set by sendShippingNotes.
     */
    private void replyWithSendResult(JsCallback callback, List<ShippingNoteInfo> info, String errorMsg) {
        if (info != null) {
            replyWithNotes(info, callback);
        } else {
            replyWithError(errorMsg, callback);
        }
    }

    private void replyWithNotes(List<ShippingNoteInfo> notes, JsCallback callback) {
        sendResult(notes, callback);
    }

    private void replyWithError(String message, JsCallback callback) {
        PluginUtils.sendResult(1, message, callback);
    }

    private void sendShippingNotes(ShippingConfig info, PluginContext context, LocationCallback<List<ShippingNoteInfo>, String> callback) {
        // Merges the SDK's two outcomes into one callback. Failure gives a null list and a message
        // joining the code, the message and the returned notes as JSON; success gives the list and
        // a null message.
        LocationOpenApi.send(context, info.vehicleNumber, info.driverName, info.remark, info.shippingNoteNumbers, new OnSendResultListener() {
            @Override
            public void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> info) {
                callback.onComplete(null, errorCode + ": " + errorMsg + " \n" + FileUtils.toJson(info));
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> info) {
                callback.onComplete(info, null);
            }
        });
    }

    public void send(JSONObject data, PluginContext context, JsCallback callback) {
        ShippingConfig info = FileUtils.fromJson(data.toString(), ShippingConfig.class);
        if (info == null) { replyWithError("参数错误", callback); return; }
        // A one-off send that replies once to JavaScript and leaves the auto send loop alone.
        this.sendShippingNotes(info, context, (notes, errorMsg) -> replyWithSendResult(callback, notes, errorMsg));
    }

    public void start(JSONObject data, PluginContext context, JsCallback callback) {
        ShippingConfig info = FileUtils.fromJson(data.toString(), ShippingConfig.class);
        if (info == null) { replyWithError("参数错误", callback); return; }
        LocationOpenApi.start(context, info.vehicleNumber, info.driverName, info.remark, info.shippingNoteNumbers, new LocateResultCallback(callback, success -> this.onStartResult(info, context, success)));
    }

    public void stop(JSONObject data, PluginContext context, JsCallback callback) {
        ShippingConfig info = FileUtils.fromJson(data.toString(), ShippingConfig.class);
        if (info == null) { replyWithError("参数错误", callback); return; }
        LocationOpenApi.stop(context, info.vehicleNumber, info.driverName, info.remark, info.shippingNoteNumbers, new LocateResultCallback(callback));
        // As in pause, the loop ends before the SDK answers.
        this.stopAutoSend();
    }
}
