/*
 * Writes tagged log lines to the Android log, each carrying the caller's file, method, line,
 * thread and process. It also runs a logcat child process that copies lines with the default tag
 * into a text file on external storage. initialize must run first: it stores the Context that
 * formatLogInfo needs, kills logcat processes under the app's user (found by parsing ps output),
 * and starts a fresh writer through initLog. refreshLogcatProc restarts the writer when neither
 * the tracked process nor any logcat under the app's user is alive. The log folder is trimmed to
 * about 10 MB before each new file is started.
 */
package com.beltara.mdp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {
    public final static int NOTHING = 6;
    public final static int ERROR = 5;
    public final static int WARN = 4;
    public final static int INFO = 3;
    public final static int DEBUG = 2;
    public final static int VERBOSE = 1;
    /**
     * Each logging method logs only when LEVEL <= its own level. VERBOSE (1) lets all five levels
     * through. With LEVEL = WARN (4), i checks 4 <= 3 and drops the message, while w and e still
     * log. NOTHING (6) is above ERROR (5), so it would silence everything.
     */
    public final static int LEVEL = VERBOSE;
    /**
     * Used for the log file name suffix as year-month-day, an underscore, then hour:minute:second.
     * Two initLog calls within the same second therefore target the same file.
     */
    private static @SuppressLint("SimpleDateFormat") SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd'_'HH:mm:ss");

    /**
     * Holds the logcat child this class started, so it can be destroyed before a new one is
     * launched or checked for liveness.
     */
    private static Process mLogcatProcess;
    /**
     * Set by initialize. formatLogInfo passes it to DeviceUtil.getProcessName on every logging
     * call.
     */
    private static Context mContext;
    /**
     * 10485760 = 10 × 1024 × 1024 bytes, the size initLog trims the log folder down to.
     */
    private static final long MAX_FOLDER_SIZE = 10485760; // 10M;
    public final static String SEPARATOR = ",";

    /**
     * mContext is stored before anything else because the logging calls made during startup go
     * through formatLogInfo. Old logcat processes are killed before initLog, so only the new
     * writer appends to files.
     */
    public static void initialize(Context context) {
        mContext = context;
        List<ProcessInfo> processInfoList = getProcessInfoList(getAllProcess());
        killLogcatProc(processInfoList, context);
        initLog();
    }

    /**
     * If the package name does not appear in the ps list, user is null. pi.user.equals(null) is
     * then false, so no external logcat is killed and only the tracked one is destroyed.
     */
    private static void killLogcatProc(List<ProcessInfo> pinfoList, Context context) {
        if (mLogcatProcess != null) {
            mLogcatProcess.destroy();
        }

        String user = getAppUser(context.getPackageName(), pinfoList);

        for (ProcessInfo pi : pinfoList) {

            if (pi.processName.toLowerCase().equals("logcat") && pi.user.equals(user)) {
                android.os.Process.killProcess(Integer.parseInt(pi.pid));
            }
        }
    }

    /**
     * Matches the ps name column against the package name exactly and returns the first match's
     * user, or null when none matches.
     */
    private static String getAppUser(String packageName, List<ProcessInfo> pinfoList) {
        for (ProcessInfo pi : pinfoList) {
            if (pi.processName.equals(packageName)) {
                return pi.user;
            }
        }
        return null;
    }

    /**
     * exitValue throws while the tracked child is running, which counts as alive. Otherwise the
     * check falls back to a fresh ps scan for any logcat under the app's user.
     */
    private static boolean hasLogcatProc(Context context) {
        if (mLogcatProcess != null) {
            try {
                // exitValue throws while the writer is still running.
                mLogcatProcess.exitValue();
            } catch (IllegalThreadStateException e) {
                return true;
            }
        }

        List<ProcessInfo> pinfoList = getProcessInfoList(getAllProcess());
        String user = getAppUser(context.getPackageName(), pinfoList);

        for (ProcessInfo pi : pinfoList) {
            if (pi.processName.toLowerCase().equals("logcat") && pi.user.equals(user)) {
                return true;
            }
        }
        return false;
    }

    public static void refreshLogcatProc(Context context) {
        if (!hasLogcatProc(context)) {
            initLog();
        }
    }

    /**
     * The one-argument forms log under the default tag "ALCT".
     */
    public static void v(String msg) {
        v(getDefaultTag(), msg);
    }

    public static void d(String msg) {
        d(getDefaultTag(), msg);
    }

    public static void i(String msg) {
        i(getDefaultTag(), msg);
    }

    public static void w(String msg) {
        w(getDefaultTag(), msg);
    }

    public static void e(String msg) {
        e(getDefaultTag(), msg);
    }

    private static String getDefaultTag() {
        return "ALCT";
    }

    public static void v(String tag, String msg) {
        // Frame 3 is taken as the call site. Its file, method and line appear in the message, so
        // each extra call layer between the caller and this method shifts which frame is reported.
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        if (LEVEL <= VERBOSE) {
            // A null or empty tag falls back to "ALCT", which keeps the line inside the logcat
            // file filter.
            Log.v(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, formatLogInfo(element, msg, "Verbose"));
        }
    }

    public static void d(String tag, String msg) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        if (LEVEL <= DEBUG) {
            Log.d(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, formatLogInfo(element, msg, "Debug"));
        }
    }

    public static void i(String tag, String msg) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        if (LEVEL <= INFO) {
            Log.i(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, formatLogInfo(element, msg, "Info"));
        }
    }

    public static void w(String tag, String msg) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        if (LEVEL <= WARN) {
            Log.w(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, formatLogInfo(element, msg, "Warn"));
        }
    }

    public static void e(String tag, String msg) {
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        if (LEVEL <= ERROR) {
            Log.e(TextUtils.isEmpty(tag) ? getDefaultTag() : tag, formatLogInfo(element, msg, "Error"));
        }
    }

    /**
     * Builds a JSON-shaped record with level, time, process name, thread id and name, file,
     * method, line number and message. msg is inserted as given, between quotes.
     */
    public static String formatLogInfo(StackTraceElement element, String msg, String level) {
        String processName = DeviceUtil.getProcessName(mContext);
        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        String fileName = element.getFileName();
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();

        // Format the msg.
        StringBuilder sbdMsg = new StringBuilder();
        sbdMsg.append("{ \"level\":\"")
                .append(level)
                .append("\",\"time\":\"")
                .append(DateUtil.formatDate(DateUtil.getCurrentDate(), 2))
                .append("\",\"processName\":\"")
                .append(processName)
                .append("\",\"threadID\":")
                .append(threadId)
                .append(",\"threadName\":\"").append(threadName)
                .append("\",\"fileName\":\"").append(fileName)
                .append("\",\"methodName\":\"").append(methodName)
                .append("\",\"lineNumber\":").append(lineNumber)
                .append(",\"message\":\"")
                .append(msg).append("\" } ");

        return sbdMsg.toString();
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. A read-only mount returns false, so initLog starts no writer.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * initialize the logcat process
     */
    private static void initLog() {
        // Without writable storage, no file and no writer are created, and mLogcatProcess keeps
        // its previous value.
        if (!isExternalStorageWritable()) {
            return;
        }

        File baseFolder = new File(Environment.getExternalStorageDirectory() + "/mdpsdk");
        File logFolder = new File(baseFolder + "/log");
        Date date = new Date();
        String dateStr = myLogSdf.format(date);
        File logFile = new File(logFolder, "logcat" + dateStr + ".txt");

        // Deletes the last entry returned by FileUtil.listFiles, one per pass, until the folder is
        // at or below 10 MB. Which file goes first depends on that listing's order.
        while (FileUtil.getFolderSize(logFolder) > MAX_FOLDER_SIZE) {
            List<File> files = FileUtil.listFiles(logFolder.getAbsolutePath());
            files.get(files.size() - 1).delete();
        }

        // mkdir creates only one level, so the base folder has to exist before the log folder is
        // made.
        if (!baseFolder.exists()) {
            baseFolder.mkdir();
        }
        if (!logFolder.exists()) {
            logFolder.mkdir();
        }

        try {
            // Clears the existing log buffer first and releases that process once it is done; the
            // handle is then replaced by the long-running writer, which is destroyed later.
            mLogcatProcess = Runtime.getRuntime().exec("logcat -c");
            mLogcatProcess.waitFor();
            mLogcatProcess.destroy();
            // -v raw writes only the message text, -f sends output to logFile, and the filter
            // "ALCT:D *:S" keeps ALCT lines at debug and above while silencing all other tags.
            String commond = "logcat -v raw -f " + logFile + " " + getDefaultTag() + ":D *:S";
            mLogcatProcess = Runtime.getRuntime().exec(commond);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static List<String> getAllProcess() {
        List<String> results = new ArrayList<String>();
        Process process = null;
        try {
            // 读取ps命令的输出
            process = Runtime.getRuntime().exec("ps");
            // 获取命令输出流
            Thread t0 = new LineReaderThread(process.getErrorStream());
            // Both pipes are drained on their own threads so ps cannot stall on a full output
            // buffer. Only stdout lines are kept.
            Thread t1 = new LineReaderThread(process.getInputStream(), results);
            t0.start();
            t1.start();
            // waitFor returns when ps exits; the joins wait until the readers have taken all its
            // output, before the process and its streams are destroyed.
            if (process.waitFor() != 0) {
                // A non-zero exit is only logged, and whatever lines were read are still returned.
                Log.e("ContentValues", "getAllProcess process.waitFor() != 0");
            }
            t0.join();
            t1.join();

        } catch (Exception e) {
            Log.e("ContentValues", "getAllProcess failed", e);
        } finally {
            try {
                process.destroy();
            } catch (Exception e) {
                Log.e("ContentValues", "getAllProcess failed", e);
            }
        }

        return results;
    }

    private static List<ProcessInfo> getProcessInfoList(List<String> list) {
        List<ProcessInfo> pinfoList = new ArrayList<ProcessInfo>();
        // Starts at 1 to skip the ps header row.
        for (int index = 1; index < list.size(); index++) {
            String line = list.get(index);
            String[] pinfoStr = line.split(" ");
            List<String> pinfoFields = new ArrayList<String>();
            for (int i = 0; i < pinfoStr.length; i++) {
                // 清理pinfoSTr中的空格,留下类似这样的字符串:root 1 0 472 1112 c019d7dc 40050d38 S /init
                if (!"".equals(pinfoStr[i])) {
                    pinfoFields.add(pinfoStr[i]);
                }
            }
            // Only rows with exactly nine fields are kept. For "root 1 0 472 1112 c019d7dc
            // 40050d38 S /init" that gives user root, pid 1, ppid 0 and name /init. A row with a
            // different field count is dropped.
            if (pinfoFields.size() == 9) {
                ProcessInfo pi = new ProcessInfo();
                pi.user = pinfoFields.get(0);
                pi.pid = pinfoFields.get(1);
                pi.parentPid = pinfoFields.get(2);
                pi.processName = pinfoFields.get(8);
                pinfoList.add(pi);
            }
        }
        return pinfoList;

    }


    /**
     * Holds raw column strings from one ps row. pid is parsed to an int only when killLogcatProc
     * kills that process.
     */
    public static class ProcessInfo {
        public String user;
        public String pid;
        public String parentPid;
        public String processName;

        @Override
        public String toString() {
            return "user=" + this.user + " pid=" + this.pid + " ppid=" + this.parentPid + " name=" + this.processName;
        }

        /**
         * A private constructor, so only code inside LogUtil creates entries.
         */
        private ProcessInfo() {
        }
    }



    /**
     * Reads a stream line by line until it ends. It stores the lines when a list is given and
     * otherwise only drains the stream.
     */
    public static class LineReaderThread extends Thread {
        InputStream stream;
        List<String> lines;

        LineReaderThread(InputStream stream) {
            this.stream = stream;
        }

        LineReaderThread(InputStream stream, List<String> lines) {
            this.stream = stream;
            this.lines = lines;
        }

        @Override
        public void run() {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                while ((line = br.readLine()) != null) {
                    // With no list, lines are read and discarded. This keeps the stderr pipe of ps
                    // empty.
                    if (lines != null) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
