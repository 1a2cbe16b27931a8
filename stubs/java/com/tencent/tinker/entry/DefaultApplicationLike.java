// Stand-in for Tinker's DefaultApplicationLike (com.tencent.tinker:tinker-android-lib), which is not
// served here: there is no hot-patch loader in this build, so the app's own Application constructs
// its "like" and forwards attachBaseContext and onCreate to it.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the Application it stands for. The lifecycle methods are hooks for subclasses; the
 * forwarding Application calls them. The Tinker flags, start times and result intent are
 * accepted for the subclass constructor's sake; with no patch loader nothing reads them.
 */
public class DefaultApplicationLike {
    private final Application application;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillis,
                                  Intent tinkerResultIntent) {
        this.application = application;
    }

    /** The Application this object stands for. */
    public Application getApplication() {
        return application;
    }

    /** Called from the Application's attachBaseContext, with the base context. */
    public void onBaseContextAttached(Context base) {
    }

    /** Called from the Application's onCreate. */
    public void onCreate() {
    }
}
