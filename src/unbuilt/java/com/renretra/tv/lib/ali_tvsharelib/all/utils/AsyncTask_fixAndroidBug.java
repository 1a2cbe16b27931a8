/*
 * AsyncTask base class that keeps its own cancellation flag in an AtomicBoolean, so the
 * post-execute step can divert cancelled tasks. Subclasses implement new_onPostExecute and cancel
 * through new_cancel. onPostExecute then calls onCancelled instead whenever the flag is set.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncTask_fixAndroidBug<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final AtomicBoolean mCancelled = new AtomicBoolean();

    private String tag() {
        return LogEx.tag(this);
    }

    public final boolean new_cancel(boolean mayInterruptIfRunning) {
        // The flag is set before cancel and stays set even when cancel returns false, so a pending
        // onPostExecute still diverts to onCancelled.
        this.mCancelled.set(true);
        return cancel(mayInterruptIfRunning);
    }

    public final boolean new_isCancelled() {
        return this.mCancelled.get();
    }

    public abstract void new_onPostExecute(Result result);

    @Override
    @Deprecated
    public void onPostExecute(Result result) {
        if (this.mCancelled.get()) {
            LogEx.e(tag(), "task has been cancelled yet");
            onCancelled(result);
            return;
        }
        new_onPostExecute(result);
    }
}
