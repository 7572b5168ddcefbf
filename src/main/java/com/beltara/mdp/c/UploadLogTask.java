/*
 * Runs LogFileUtil's log upload off the main thread; LogUploadTimer starts a new task each period
 * with the application context.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.LogFileUtil;

/**
 * Upload log files to server.
 */
public class UploadLogTask extends AsyncTask<Void,Integer,Void> {
    private Context context;

    public UploadLogTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // A fresh LogFileUtil on every run, built on the stored context.
        LogFileUtil logFileUtil = new LogFileUtil(context);
        logFileUtil.uploadLogFiles();
        return null;
    }
}
