/*
 * Dismisses a dialog when run, unless it was marked cancelled, the dialog is not showing, or its
 * fragment is not resumed; an IllegalArgumentException from dismiss is logged and swallowed.
 */
package app.dialog;

import android.app.Dialog;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

public class CloseDialogRunnable implements Runnable {
    private Dialog dialog;
    private boolean cancelled = false;
    private DialogFragment fragment;

    public CloseDialogRunnable(DialogFragment fragment, Dialog dialog){
        this.dialog = dialog;
        this.fragment = fragment;
    }

    public void markCancelled(){
        cancelled = true;
    }

    @Override
    public void run() {
        if(cancelled) return;
        if (dialog != null && dialog.isShowing() && fragment.isResumed()) {
            try {
                dialog.dismiss();
            }catch (IllegalArgumentException e){
                Log.e("CloseDialogRunnable", "run: Error dismissing");
            }
        }
    }

}
