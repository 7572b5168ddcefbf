/*
 * Runs cache upkeep on a background thread: clearCache empties the app's internal and external
 * cache directories, and computeCacheSize adds up their sizes. Each method returns at once. When a
 * callback is given, the result is posted to the main looper after the work finishes; with a null
 * callback the work still runs but nothing is reported.
 */
package app.webupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lt.app.App;

import d3.ViewState;

import core.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheUtils {

    /**
     * Receives the summed byte size of the internal and external cache directories.
     */
    public interface SizeCallback {
        void onSizeComputed(long size);
    }

    public interface ClearCallback {
        void onCleared();
    }

    public static void clearCache(ClearCallback callback, ViewState progress) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread calls
        // clearCache.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call creates a new single-thread executor, shut down once its task is submitted.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Context context = App.getAppContext();
                // The internal cache is cleared before the external one, and the callback is
                // posted only after both calls return.
                FileUtils.clearDirectory(context.getCacheDir(), false);
                FileUtils.clearDirectory(context.getExternalCacheDir(), false);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCleared();
                        }
                    });
                }
            }
        });
        pool.shutdown();
    }

    public static void computeCacheSize(SizeCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Context context = App.getAppContext();
                // Both sizes are summed on the worker thread; size is final so the posted Runnable
                // can capture it.
                final long size = FileUtils.getFolderSize(context.getCacheDir()) +
                        FileUtils.getFolderSize(context.getExternalCacheDir());
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSizeComputed(size);
                        }
                    });
                }
            }
        });
        pool.shutdown();
    }
}
