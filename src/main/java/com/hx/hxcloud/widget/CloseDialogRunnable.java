/*
 * Dismisses a dialog when run, unless killRunnable was called first, the dialog is no longer
 * showing, or the fragment is not resumed.
 */
package com.hx.hxcloud.widget;

import android.app.Dialog;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

public class CloseDialogRunnable implements Runnable {
    private Dialog dialog = null;
    private DialogFragment fragment = null;
    private boolean killCloseActivityRunnable = false;

    public CloseDialogRunnable(DialogFragment fragment, Dialog dialog) {
        this.dialog = dialog;
        this.fragment=fragment;
    }

    /**
     * The flag is never cleared, so a killed instance stays inert for good.
     */
    public void killRunnable() {
        this.killCloseActivityRunnable = true;
    }

    @Override
    public void run() {
        if (this.killCloseActivityRunnable)
            return;
        if (dialog != null && dialog.isShowing()&&fragment.isResumed()) {
            try{
                dialog.dismiss();
            }catch (IllegalArgumentException e){
                Log.e("CloseDialogRunnable", "run: Error dismissing");
            }

        }
    }
}
