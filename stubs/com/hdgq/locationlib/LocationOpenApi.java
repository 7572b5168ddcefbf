// Stand-in for the freight-platform location SDK's entry point (com.hdgq.locationlib.LocationOpenApi):
// keeps the credentials auth was given and each shipping note's state in memory, and answers every
// call from that state on the caller's thread. A note runs from start until stop; while running it
// can be sent (at most once a SEND_PERIOD; an earlier send only reports the time left) and paused;
// a paused note can be restarted or stopped. Calls before init or auth, or on a note in the wrong
// state, fail with a code and a message.
package com.hdgq.locationlib;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationOpenApi {
    /** How often (ms) a running note's position goes to the platform. */
    public static final long SEND_PERIOD = 5000;

    public static final String ERROR_NOT_INITIALISED = "1001";
    public static final String ERROR_CREDENTIALS = "1002";
    public static final String ERROR_NOT_AUTHORISED = "1003";
    public static final String ERROR_NO_NOTES = "1004";
    public static final String ERROR_STATE = "1005";

    private enum State { RUNNING, PAUSED }

    private static final class Note {
        State state;
        long nextSend;
    }

    private static Context appContext;
    private static String[] credentials;
    private static final Map<String, Note> notes = new HashMap<>();

    private LocationOpenApi() {
    }

    /** Starts the SDK afresh for this process: no credentials, no running notes. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        credentials = null;
        notes.clear();
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        String[] error;
        synchronized (LocationOpenApi.class) {
            if (appContext == null) {
                error = new String[]{ERROR_NOT_INITIALISED, "SDK not initialised"};
            } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity)
                    || TextUtils.isEmpty(enterpriseSenderCode) || TextUtils.isEmpty(environment)) {
                error = new String[]{ERROR_CREDENTIALS, "appId, appSecurity, enterpriseSenderCode and environment are required"};
            } else {
                credentials = new String[]{appId, appSecurity, enterpriseSenderCode, environment};
                error = null;
            }
        }
        if (error != null) {
            listener.onFailure(error[0], error[1]);
        } else {
            listener.onSuccess(new ArrayList<>());
        }
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteNumbers, OnResultListener listener) {
        answer(apply(shippingNoteNumbers, null, State.RUNNING), shippingNoteNumbers, listener);
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteNumbers, OnResultListener listener) {
        answer(apply(shippingNoteNumbers, State.RUNNING, State.PAUSED), shippingNoteNumbers, listener);
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] shippingNoteNumbers, OnResultListener listener) {
        answer(apply(shippingNoteNumbers, State.PAUSED, State.RUNNING), shippingNoteNumbers, listener);
    }

    /** Stops running or paused notes; they can then be started again. */
    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteNumbers, OnResultListener listener) {
        answer(apply(shippingNoteNumbers, null, null), shippingNoteNumbers, listener);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteNumbers, OnSendResultListener listener) {
        String[] error = apply(shippingNoteNumbers, State.RUNNING, State.RUNNING);
        List<ShippingNoteInfo> list = shippingNoteNumbers == null ? new ArrayList<>() : Arrays.asList(shippingNoteNumbers);
        if (error != null) {
            listener.onFailure(error[0], error[1], list);
        } else {
            listener.onSuccess(list);
        }
    }

    private static void answer(String[] error, ShippingNoteInfo[] shippingNoteNumbers, OnResultListener listener) {
        if (error != null) {
            listener.onFailure(error[0], error[1]);
        } else {
            listener.onSuccess(Arrays.asList(shippingNoteNumbers));
        }
    }

    /**
     * Moves every note from state {@code from} to {@code to} (null from: not started, except for
     * stop, where null to means any started note is removed), or none of them when one is in
     * the wrong state; sets each note's interval. Returns {code, message} on failure, else null.
     */
    private static synchronized String[] apply(ShippingNoteInfo[] shippingNoteNumbers, State from, State to) {
        if (appContext == null) return new String[]{ERROR_NOT_INITIALISED, "SDK not initialised"};
        if (credentials == null) return new String[]{ERROR_NOT_AUTHORISED, "not authorised: call auth first"};
        if (shippingNoteNumbers == null || shippingNoteNumbers.length == 0) {
            return new String[]{ERROR_NO_NOTES, "no shipping notes"};
        }
        boolean stop = from == null && to == null;
        for (ShippingNoteInfo info : shippingNoteNumbers) {
            if (info == null || TextUtils.isEmpty(info.getShippingNoteNumber())) {
                return new String[]{ERROR_NO_NOTES, "a shipping note has no shippingNoteNumber"};
            }
            Note note = notes.get(info.getShippingNoteNumber());
            State state = note == null ? null : note.state;
            if (stop ? state == null : state != from) {
                return new String[]{ERROR_STATE, "shipping note " + info.getShippingNoteNumber() + " is "
                        + (state == null ? "not started" : state.name().toLowerCase()) + ", expected "
                        + (stop ? "started" : from == null ? "not started" : from.name().toLowerCase())};
            }
        }
        long now = SystemClock.elapsedRealtime();
        for (ShippingNoteInfo info : shippingNoteNumbers) {
            String number = info.getShippingNoteNumber();
            if (stop) {
                notes.remove(number);
                info.setInterval(0);
                continue;
            }
            Note note = notes.get(number);
            if (note == null) {
                note = new Note();
                notes.put(number, note);
            }
            // start, restart and a due send each send the note's position: the next is due a period later
            if (from != to || now >= note.nextSend) note.nextSend = now + SEND_PERIOD;
            note.state = to;
            info.setInterval(to == State.RUNNING ? note.nextSend - now : 0);
        }
        return null;
    }
}
