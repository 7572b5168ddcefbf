// Stand-in for the host shell's HTTP request future (obfuscated g3.f_2, names as its callers spell
// them): runs one request on a worker thread and hands its outcome to the callback on the main
// thread; cancel() stops it and answers with a CancellationException.
package g3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class f_2<T> {
    /** The outcome: an exception, or null and the result. */
    public interface Callback<T> {
        void onCompleted(Exception e, T result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable onCancel;
    private volatile boolean cancelled;
    // the fields below are used on the main thread only
    private Callback<T> callback;
    private boolean done;
    private Exception error;
    private T result;

    /** Starts work on a worker thread; onCancel stops it. */
    public f_2(Callable<T> work, Runnable onCancel) {
        this.onCancel = onCancel;
        new Thread(() -> {
            try {
                finish(null, work.call());
            } catch (Exception e) {
                finish(e, null);
            }
        }, "http-request").start();
    }

    /** Sets the callback; it is called once, on the main thread, when the outcome is known. */
    public f_2<T> ʽ(Callback<T> callback) {
        main.post(() -> {
            this.callback = callback;
            deliver();
        });
        return this;
    }

    public void cancel() {
        cancelled = true;
        finish(null, null);
        new Thread(onCancel, "http-cancel").start();
    }

    private void finish(Exception e, T value) {
        main.post(() -> {
            if (!done) {
                done = true;
                error = cancelled ? new CancellationException("canceled") : e;
                result = cancelled ? null : value;
                deliver();
            }
        });
    }

    private void deliver() {
        if (done && callback != null) {
            Callback<T> c = callback;
            callback = null;
            c.onCompleted(error, result);
        }
    }
}
