/*
 * Handles the two outcomes of the device-list dialog, pick or close, and dismisses the dialog
 * first in both. Picking a non-null device resets the projection state, selects that device and
 * starts the projection player with the stored user id.
 */
package com.hx.hxcloud.widget.videoplayer.alivideo.widget;

import android.util.Log;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev;
import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectProState;

import dialog.ProjectListDialog;
import app.util.PreferenceStore;

class ProjectionDialogListener implements ProjectListDialog.Listener {
    final ProjectionDevListener devListener;

    ProjectionDialogListener(ProjectionDevListener projectionDevListener) {
        devListener = projectionDevListener;
    }

    @Override // dialog.ProjectListDialog.Listener
    public void onDeviceSelected(AliPlayerScreenProjectDev aliPlayerScreenProjectDev) {
        Log.d(AliyunVodPlayerView.getLogTag(), "startProjectionWrapper listAlertListItemClick searchDeviceEnd");
        AliyunVodPlayerView.getProjectDialog(devListener.playerView).dismiss();
        // A null pick only closes the dialog; projection is not started.
        if (aliPlayerScreenProjectDev != null) {
            // Falls back to "unLoginTourist" when no "HxUserId" is stored.
            String userId = PreferenceStore.getInstance().getString("HxUserId", "unLoginTourist");
            AliyunVodPlayerView.setProjectState(devListener.playerView, AliPlayerScreenProjectProState.NONE);
            // The device is selected before start, so the player starts against the chosen device.
            AliyunVodPlayerView.getScreenProjection(devListener.playerView).selectDevice(aliPlayerScreenProjectDev);
            AliyunVodPlayerView.getProjectionPlayer(devListener.playerView).start(userId);
        }
    }

    @Override // dialog.ProjectListDialog.Listener
    public void onClose() {
        AliyunVodPlayerView.getProjectDialog(devListener.playerView).dismiss();
        Log.d(AliyunVodPlayerView.getLogTag(), "startProjectionWrapper cancelClick searchDeviceEnd");
    }
}
