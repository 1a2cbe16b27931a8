/*
 * Shows and hides one ProgressDialog in response to SHOW_PROGRESS and DISMISS_PROGRESS messages,
 * so callers on any thread can control it by posting to this handler. A dialog is created only
 * when none exists and shown only if the context is an Activity that is not finishing. Cancelling
 * the dialog, when that is allowed, calls the CancelListener given at construction.
 */
package app.net2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import app.callback.CancelListener;

public class ProgressHandler extends Handler {


    public static final int SHOW_PROGRESS = 1;
    public static final int DISMISS_PROGRESS = 2;

    private CancelListener callback;
    private Context context;
    private ProgressDialog progressDialog;
    private boolean cancelable;


    public ProgressHandler(Context context, CancelListener callback, boolean cancelable) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // messages are handled on that thread.
        super();
        this.context = context;
        this.callback = callback;
        this.cancelable = cancelable;
    }

    /**
     * 隐藏当前的进度对话框
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (context != null) {
                try {
                    // Dismissal happens only while the Activity is alive; otherwise the dialog and
                    // its reference are both kept.
                    if (context instanceof Activity && !((Activity)context).isFinishing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示一个进度对话框
     */
    private void showDialog() {
        if (progressDialog == null) {
            if (context == null) {
                return;
            }
            try {
                // The dialog is stored before the Activity check below, so if that check returns
                // early, a later SHOW_PROGRESS finds a dialog and does nothing.
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(cancelable);
                if (cancelable) {
                    progressDialog.setOnCancelListener(dialogInterface -> onCancel(dialogInterface));
                }
                if (!progressDialog.isShowing()) {
                    if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
                        return;
                    }
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对话框被取消时通知回调
     */
    private void onCancel(DialogInterface dialogInterface) {
        callback.cancel();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS:
                showDialog();
                break;
            case DISMISS_PROGRESS:
                dismissDialog();
                break;
        }
    }

}
