/*
 * Reacts to the screen-projection SDK's device-search events for one AliyunVodPlayerView, reaching
 * the view's dialog, handler, projection player and screen projection through its static
 * accessors. When a search starts, it gives the projection player the view's duration. When a
 * search stops, it reads the found devices. An empty list sends the handler a message with what 1
 * and arg1 4. Otherwise it posts showDeviceList, which creates or reuses a ProjectListDialog wired
 * to a ProjectionDialogListener that reaches the view through this object's playerView.
 */
package com.hx.hxcloud.widget.videoplayer.alivideo.widget;

import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev;
import com.aliyun.player.aliplayerscreenprojection.listener.AliPlayerScreenProjectDevListener;

import java.util.List;

import dialog.ProjectListDialog;

class ProjectionDevListener implements AliPlayerScreenProjectDevListener {
    final AliyunVodPlayerView playerView;

    ProjectionDevListener(AliyunVodPlayerView aliyunVodPlayerView) {
        playerView = aliyunVodPlayerView;
    }

    private static void onDialogDismissed(DialogInterface dialogInterface) {
        Log.d(AliyunVodPlayerView.getLogTag(), "startProjectionWrapper setOnDismissListener searchDeviceEnd");
    }

    private void showDeviceList(List<AliPlayerScreenProjectDev> list) {
        // Drops any queued message with what 1, the code onDevSearchStop sends when no device is
        // found.
        AliyunVodPlayerView.getProjectionHandler(playerView).removeMessages(1);
        // A new dialog is built only when none exists or the old one is hidden; a visible dialog
        // is kept and just gets the new list below.
        if (AliyunVodPlayerView.getProjectDialog(playerView) == null || !AliyunVodPlayerView.getProjectDialog(playerView).isShowing()) {
            AliyunVodPlayerView aliyunVodPlayerView = playerView;
            AliyunVodPlayerView.setProjectDialog(aliyunVodPlayerView, new ProjectListDialog(aliyunVodPlayerView.getContext()));
            AliyunVodPlayerView.getProjectDialog(playerView).setListener(new ProjectionDialogListener(this));
            // Dismissal only logs; it changes no projection state.
            AliyunVodPlayerView.getProjectDialog(playerView).setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
            AliyunVodPlayerView.getProjectDialog(playerView).show();
        }
        AliyunVodPlayerView.getProjectDialog(playerView).setDevices(list);
    }

    @Override // com.aliyun.player.aliplayerscreenprojection.listener.AliPlayerScreenProjectDevListener
    public void onDevSearchStart() {
        int duration = playerView.getDuration();
        // Fall back to three hours when the duration is unknown
        if (duration <= 0) {
            duration = 10800000;
        }
        // The projection player gets a positive length: for example, 0 becomes 10800000 ms.
        AliyunVodPlayerView.getProjectionPlayer(playerView).setDuration(duration);
    }

    @Override // com.aliyun.player.aliplayerscreenprojection.listener.AliPlayerScreenProjectDevListener
    public void onDevSearchStop() {
        Log.d(AliyunVodPlayerView.getLogTag(), "onDevSearchStop");
        List<AliPlayerScreenProjectDev> list = AliyunVodPlayerView.getScreenProjection(playerView).getDevicesList();
        // An empty result shows no dialog; the handler gets the what 1, arg1 4 message, and the
        // method returns.
        if (list.isEmpty()) {
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = 4;
            AliyunVodPlayerView.getProjectionHandler(playerView).sendMessage(message);
            return;
        }
        // Posting runs showDeviceList on the handler's looper thread, not on the SDK callback's
        // thread.
        AliyunVodPlayerView.getProjectionHandler(playerView).post(() -> showDeviceList(list));
    }
}
