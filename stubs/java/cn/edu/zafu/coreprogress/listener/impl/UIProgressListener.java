/*
 * Stand-in for the coreprogress library (not served): a progress listener whose callbacks run
 * on the main thread. ProgressHelper reports the bytes an okhttp RequestBody has written; the
 * first report also calls onUIStart, every report onUIProgress, and the last one (done == true)
 * onUIFinish.
 */
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    /** Called by ProgressHelper on the writing thread; passes the values to the main thread. */
    public void onProgress(final long bytesWrite, final long contentLength, final boolean done) {
        final boolean first = !started;
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    onUIStart(bytesWrite, contentLength, done);
                }
                onUIProgress(bytesWrite, contentLength, done);
                if (done) {
                    onUIFinish(bytesWrite, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long bytesWrite, long contentLength, boolean done);

    public void onUIStart(long bytesWrite, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
    }
}
