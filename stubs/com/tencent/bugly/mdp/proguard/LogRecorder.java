// Stand-in for the Bugly crash-report service's log recorder (com.tencent.bugly.mdp.proguard.LogRecorder):
// keeps the most recent BuglyLog entries in memory, up to the cache size, for a crash report.
package com.tencent.bugly.mdp.proguard;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogRecorder {
    private static final ArrayDeque<String> entries = new ArrayDeque<>();
    private static int cacheSize = 100;

    private LogRecorder() {
    }

    /**
     * Keeps at most size entries from now on (the oldest go first); below 1 keeps none.
     */
    public static synchronized void setCache(int size) {
        cacheSize = Math.max(size, 0);
        trim();
    }

    public static void record(String level, String tag, String content) {
        add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + content);
    }

    public static void record(String level, String tag, Throwable throwable) {
        record(level, tag, Log.getStackTraceString(throwable));
    }

    /**
     * The kept entries, oldest first.
     */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(entries);
    }

    private static synchronized void add(String entry) {
        entries.addLast(entry);
        trim();
    }

    private static void trim() {
        while (entries.size() > cacheSize) {
            entries.removeFirst();
        }
    }
}
