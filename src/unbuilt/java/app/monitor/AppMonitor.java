/*
 * Loads a native library when the class initializes, then offers static methods that dispatch
 * events through EventGate only while it reports enabled.
 */
package app.monitor;

import android.util.Log;

import java.util.HashMap;

import events.DefaultEvent;
import events.EventGate;
import events.SourcedEvent;

public final class AppMonitor {

    static {
        // Catching Throwable covers a missing library, so class initialization still succeeds and
        // the failure is only logged.
        try {
            System.loadLibrary("ut_c_api");
            Log.i("AppMonitor", "load ut_c_api.so success");
        } catch (Throwable e) {
            Log.w("AppMonitor", "load ut_c_api.so failed");
        }
    }

    @Deprecated
    public static void sendDefault() {
        if (EventGate.isEnabled()) {
            EventGate.dispatcher.dispatch(new DefaultEvent());
        }
    }

    @Deprecated
    public static void sendWithSource(final HashMap params) {
        // The caller's map gains "from" even when nothing is dispatched; a null map throws
        // NullPointerException here.
        params.put("from", "ap");
        if (EventGate.isEnabled()) {
            EventGate.dispatcher.dispatch(new SourcedEvent(params));
        }
    }

}
