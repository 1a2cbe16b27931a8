/*
 * Relays connectivity-change broadcasts to every handler in one shared static list and ignores any
 * other action. Callers add and remove handlers directly on the public list, and null entries are
 * skipped during delivery.
 */
package com.hx.hxcloud.smack.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class NetChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so a handler added anywhere is notified by whichever receiver instance the system
     * delivers to. The list is unsynchronized.
     */
    public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();

    public interface EventHandler {
        void onNetChange(); // 通过此方法通报网络变化
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("smack", "收到网络变化通知action = " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络发生变化
            if (mListeners.size() > 0) {
                for (EventHandler handle : mListeners) {
                    if (handle != null)
                        handle.onNetChange();
                }
            }
        }
    }

}
