// Stand-in for the Bugly crash-report service (com.tencent.bugly.mdp.crashreport.CrashReport): on an
// uncaught exception it writes a report (app id, SDK data, stack trace, recent BuglyLog entries) to
// the app's files/crashreport folder, then hands the exception on to the previous handler.
package com.tencent.bugly.mdp.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.mdp.DebugSwitch;
import com.tencent.bugly.mdp.proguard.LogRecorder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> sdkExtraData = new LinkedHashMap<>();
    private static Context appContext;
    private static String appId;
    private static boolean handlerInstalled;

    private CrashReport() {
    }

    /**
     * Adds the SDK's version under its app id to every later report.
     */
    public static synchronized void setSdkExtraData(Context context, String sdkAppId, String sdkVersion) {
        sdkExtraData.put(sdkAppId, sdkVersion);
    }

    public static synchronized void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        appId = crashAppId;
        DebugSwitch.enabled = isDebug;
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                writeReport(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
    }

    private static synchronized void writeReport(Thread thread, Throwable throwable) {
        File dir = new File(appContext.getFilesDir(), "crashreport");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt"))) {
            out.write("appId: " + appId + "\nsdk: " + sdkExtraData + "\nthread: " + thread.getName() + "\n");
            out.write(Log.getStackTraceString(throwable));
            for (String entry : LogRecorder.getRecords()) {
                out.write(entry + "\n");
            }
        } catch (IOException e) {
            Log.e("CrashReport", "cannot write the crash report: " + e.getMessage());
        }
    }
}
