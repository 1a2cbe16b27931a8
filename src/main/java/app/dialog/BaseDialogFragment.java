/*
 * Base for dialog fragments that builds its view from a layout resource or from a view a subclass
 * supplies, then arms a runnable that can close the dialog after a short delay. onCreateView
 * creates the CloseDialogRunnable bound to the live dialog, scheduleClose posts it through the
 * DelayedRunner, and onDismiss cancels it so a late post does nothing. The activity field must be
 * set before showNow or dismiss are used.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.DialogContract;

/**
 * 公共 dialog
 */

public abstract class BaseDialogFragment extends DialogFragment implements DialogContract {

    /**
     * Host activity set by the creator; dismiss does nothing while it is null, and showNow needs
     * it to reach the fragment manager.
     */
    public FragmentActivity activity;

    private View contentView;
    public CloseDialogRunnable closer = null;
    public DelayedRunner delayedRunner = new DelayedRunner();
    private boolean shown = false;

    /**
     * Closes the dialog 200 ms later; closer only exists after onCreateView, and posting it while
     * still null makes DelayedRunner throw NullPointerException.
     */
    public void scheduleClose(){
        delayedRunner.postDelayed(closer, 200);
    }

    @Override
    public void dismiss() {
        if(activity == null) return;
        shown = false;
        try {
            setShowsDialog(false);
            // dismissAllowingStateLoss does not throw when the activity has already saved its
            // state; any other exception is printed and swallowed.
            dismissAllowingStateLoss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, which
        // DialogFragment sets from the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutRes() != 0) {
            contentView = inflater.inflate(getLayoutRes(), container, false);
        } else {
            contentView = getContentView();
        }
        closer = new CloseDialogRunnable(this, getDialog());
        initViews();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shown = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (closer != null) {
            // Marking first turns any other queued posting of the same closer into a no-op, since
            // cancel removes only one posting.
            closer.markCancelled();
            delayedRunner.cancel(closer);
        }
        super.onDismiss(dialog);
    }

    public void showNow() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        ft.add(this, "CommonDialogFragment");
        ft.show(this);
        ft.commitAllowingStateLoss();
        shown = true;

    }

}
