package app.webupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import core.PluginContext;

/**
 * Lets the user pick files with the host's file-picking intent and hands the picked URIs back.
 */
public final class FileChooser {
    /**
     * pick's callback uses this code to find the picker's result; other results are ignored and
     * leave that callback in place.
     */
    static final int REQUEST_CODE = 0x5749;

    public interface FileChooserCallback {
        /** The picked files, or null when nothing was picked. */
        void uploadFiles(Uri[] uris);
    }

    private FileChooser() {
    }

    /**
     * With menu items the user first gets them as a list, and any of them opens the picker;
     * cancelling the list picks nothing. Without items the picker opens at once.
     */
    public static void showChooser(PluginContext activity, String[] menuItems, Intent intent, FileChooserCallback callback) {
        // A null or empty list skips the dialog and opens the picker at once.
        if (menuItems == null || menuItems.length == 0) {
            pick(activity, intent, callback);
            return;
        }
        // Every item opens the same intent, and which one was chosen is not passed on.
        new AlertDialog.Builder(activity)
                .setItems(menuItems, (dialog, which) -> pick(activity, intent, callback))
                .setOnCancelListener(dialog -> callback.uploadFiles(null))
                .show();
    }

    private static void pick(PluginContext activity, Intent intent, FileChooserCallback callback) {
        // This replaces any activity result callback set before it, and clears itself only when
        // the REQUEST_CODE result arrives.
        activity.setActivityResultCallback((requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_CODE) {
                activity.setActivityResultCallback(null);
                // Only data.getData() is handed on. A cancelled pick, or a result with no data,
                // gives null and never an empty array.
                Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
                callback.uploadFiles(uri == null ? null : new Uri[]{uri});
            }
        });
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
