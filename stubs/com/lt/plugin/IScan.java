// Stands in for the host shell's scan interface; PluginContext sends a JS "scan" call here.
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import config.ScanOptions;

import core.LocationCallback;
import core.PluginContext;
import core.ResultCallback;

public interface IScan {
    /** Scans with the given options; the callback gets the scanned text ("" when none). */
    void scan(PluginContext context, ScanOptions options, ResultCallback<String> callback,
              LocationCallback<PluginContext, ResultCallback<String>> supplierCtx);

    /** The text of the first code found in the bitmap, or "". */
    String decodeBitmap(Context context, Bitmap bitmap);
}
