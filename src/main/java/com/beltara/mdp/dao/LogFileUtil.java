/*
 * Uploads log files from mdpsdk/log on external storage, one file per call. uploadLogFiles takes
 * the first listed file when there is more than one. ReadLogFileTask reads and Base64-encodes that
 * file in the background and records its path in currentLogPath. uploadLog then sends the text as
 * a data URI with the driver code through LogUploadTask. After a null response the file is deleted
 * unless the file count passed along is 1; an error response with code SS000002 also deletes it,
 * and an empty file is deleted without any upload.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.beltara.mdp.a.UploadLogProxy;
import com.beltara.mdp.b.UploadLogRequest;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.Base64Util;
import com.beltara.mdp.util.FileUtil;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;

import java.io.File;
import java.util.List;

public class LogFileUtil {
    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    private final static String logDirectory = Environment.getExternalStorageDirectory() + "/mdpsdk/log";

    /**
     * Set by ReadLogFileTask in its background step and read later by LogUploadTask to choose the
     * file to delete. Those reads therefore depend on a ReadLogFileTask having finished, and a
     * second upload started in between would replace the path.
     */
    private String currentLogPath;

    private Context context;

    public LogFileUtil(Context context) {
        this.context = context;
    }

    public void uploadLog(int totalLogFileNumber, String logData) {
        if (!TokenUtil.isTokenExist(context)) {
            LogUtil.i("ALCT", "token is null or empty, does not upload");
            return;
        }
        // The prefix turns the Base64 text into a text/plain data URI. Without a token the method
        // returns before this line, so nothing is sent.
        new LogUploadTask(totalLogFileNumber).execute(new UploadLogRequest("data:text/plain;base64," + logData, new ConfigUtil().getDriverCode(context)));
    }

    public class LogUploadTask extends AsyncTask<UploadLogRequest, Integer, BaseResponse> {
        /**
         * Number of log files seen when the upload started. A value of 1 keeps the file on disk
         * after a successful upload.
         */
        private int logFileCount;

        private LogUploadTask(int logFileCount) {
            this.logFileCount = logFileCount;

        }

        @Override
        public BaseResponse doInBackground(UploadLogRequest... requests) {
            LogUtil.i("ALCT", "LogFileUtil --- UploadLogToServerTask...doInBackground");
            return UploadLogProxy.uploadLog(context, requests[0]);
        }

        @Override
        protected void onPreExecute() {
            LogUtil.i("ALCT", "LogFileUtil --- UploadLogToServerTask...onPreExecute");
        }

        @Override
        public void onPostExecute(BaseResponse response) {
            LogUtil.i("ALCT", "LogFileUtil --- UploadLogToServerTask...onPostExecute");
            if (response == null) {
                LogUtil.i("ALCT", "LogFileUtil --- UploadLogToServer succeed");
                if (this.logFileCount == 1) {
                    LogUtil.i("ALCT", "LogFileUtil --- Only one log file, do not delete");
                } else {
                    File f = new File(currentLogPath);
                    LogUtil.d("ALCT", "Prepare to delete log file: " + currentLogPath);
                    if (FileUtil.deleteFile(f)) {
                        LogUtil.i("ALCT", "Delete file " + currentLogPath + " successfully");
                    } else {
                        LogUtil.i("ALCT", "Delete file " + currentLogPath + " failed");
                    }
                }
            } else {
                if (response.hasError()) {
                    LogUtil.e("ALCT", "LogFileUtil --- UploadLogToServer failed");
                    // Code SS000002 deletes the file even though the upload failed, so it is not
                    // sent again. Other errors keep the file for the next uploadLogFiles call.
                    if ("SS000002".equals(response.getErrorCode())) {
                        LogUtil.e("ALCT", "LogFileUtil --- Log file is too large, delete it.");
                        File f = new File(currentLogPath);
                        if (FileUtil.deleteFile(f)) {
                            LogUtil.i("ALCT", "Delete file " + currentLogPath + " successfully");
                        } else {
                            LogUtil.i("ALCT", "Delete file " + currentLogPath + " failed");
                        }
                    }
                }
            }
        }
    }

    public void uploadLogFiles() {
        String logPath = logDirectory;
        LogUtil.i("ALCT", "logPath is: " + logPath);
        File dir = new File(logPath);
        if (dir.isDirectory()) {
            // With a reserve of 1, nothing is uploaded while the directory holds one file or
            // fewer. For example, with 3 files present, one upload of the first listed file
            // starts.
            int defaultReserveFileNum = 1;
            List<File> logFiles = FileUtil.listFiles(logPath);
            if (logFiles != null && logFiles.size() > defaultReserveFileNum) {
                LogUtil.i("ALCT", "log file count: " + logFiles.size());

                // If the first entry is a directory or does not end in .txt, this call uploads
                // nothing.
                if (!logFiles.get(0).isDirectory() && logFiles.get(0).getName().endsWith(".txt")) {
                    LogUtil.i("ALCT", "Begin upload log: " + logFiles.get(0).getName());
                    new ReadLogFileTask(logFiles).execute();
                }
            }
        }
    }

    private class ReadLogFileTask extends AsyncTask<String, Integer, String> {
        private List<File> logFiles;

        public ReadLogFileTask(List<File> logFiles) {
            this.logFiles = logFiles;
        }

        @Override
        public String doInBackground(String... params) {
            // The path is rebuilt from the directory and the file name, then stored in the shared
            // field for the later delete.
            currentLogPath = logDirectory + "/" + logFiles.get(0).getName();
            String fileContent = FileUtil.readFileContent(logFiles.get(0));
            // getBytes uses the platform default charset before the text is encoded.
            return Base64Util.encode(fileContent.getBytes());
        }

        @Override
        public void onPostExecute(String logData) {
            if (!FormatStringUtil.isEmpty(logData)) {
                // Passes the total file count on; LogUploadTask uses it to decide whether to
                // delete the file after a successful upload.
                uploadLog(logFiles.size(), logData);
            } else {
                LogUtil.i("ALCT", "log file " + logFiles.get(0).getName() + " is empty, begin to delete the empty log file...");
                if (FileUtil.deleteFile(logFiles.get(0))) {
                    LogUtil.i("ALCT", "Delete empty file " + currentLogPath + " successfully");
                } else {
                    LogUtil.i("ALCT", "Delete empty file " + currentLogPath + " failed");
                }
            }
        }
    }
}
