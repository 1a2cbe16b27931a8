/*
 * Keeps one process-wide UiCallback slot behind a lazily created singleton; the auth screen fills
 * it when created and empties it when destroyed, and each set replaces the previous callback.
 */
package com.baidu.haotian.sso.ui;

public class UiCallbackManager {
    private volatile static UiCallbackManager instance;
    private UiCallback callback;

    private UiCallbackManager() {
    }

    public static UiCallbackManager getInstance() {
        if (instance == null) {
            synchronized (UiCallbackManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new UiCallbackManager();
                }
            }
        }
        return instance;
    }

    public void clearCallback() {
        callback = null;
    }

    public void setCallback(UiCallback callback) {
        this.callback = callback;
    }

    public interface UiCallback {
    }
}
