package com.beltara.mdp.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

/**
 * What the SDK needs to know of the device it runs on.
 */
public class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Devices without JobScheduler (before Android 5.0) collect through the long-running service.
     */
    public static boolean isLegacyDevice() {
        // LOLLIPOP is API 21.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The guard service may restart background services only before Android 8.0's background
     * limits.
     */
    public static boolean needsProcessProtection() {
        // O is API 26.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * "WIFI", "MOBILE" (or another transport name), or "NONE" when not connected.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager reads as "NONE", the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // A network without a type name (as Robolectric's default one) is told by its type.
        String name = info.getTypeName();
        // The type name is upper-cased, so "mobile" becomes "MOBILE".
        return name != null ? name.toUpperCase() : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * The name of this process; "" when it cannot be told.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, the name is read directly, without the running process list.
            return Application.getProcessName();
        }
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null. Then, or when no entry has this pid, the result is "".
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
