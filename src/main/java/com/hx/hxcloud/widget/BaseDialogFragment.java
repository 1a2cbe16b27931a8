/*
 * Base DialogFragment whose subclass supplies its content either as a layout id or, when
 * getLayoutID returns 0, as a ready View from getV. initWeight then runs on the new view. Callers
 * set activity and then call show, which adds the fragment through that activity's fragment
 * manager. close schedules a CloseDialogRunnable 200 ms later on the DelayedRunner, and onDismiss
 * both kills and cancels it, so a dialog that is already gone is not closed a second time. isShow
 * is set by show and cleared by dismiss and onDestroyView.
 */
package com.hx.hxcloud.widget;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.hx.hxcloud.interf.UIInit;

import app.dialog.DelayedRunner;

public abstract class BaseDialogFragment extends DialogFragment implements UIInit {
    private View v;
    /**
     * Must be set before show, which uses its fragment manager; dismiss does nothing while it is
     * null.
     */
    public FragmentActivity activity;
    public CloseDialogRunnable runnable = null;
    public DelayedRunner handler = new DelayedRunner();
    private boolean isShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content view is set, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutID() != 0) {
            v = inflater.inflate(getLayoutID(), container, false);
        } else {
            // With a layout id of 0 the subclass must override getV, since the base getV returns
            // this still-empty field.
            v = getV();
        }
        runnable = new CloseDialogRunnable(this, getDialog());
        // Runs after v and runnable are set, so the subclass can use both.
        initWeight();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShow = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (runnable != null) {
            // Cancel removes a pending run, and the kill flag stops a run that has already been
            // dequeued.
            runnable.killRunnable();
            handler.cancel(runnable);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        if (activity == null) return;
        isShow = false;
        try {
            setShowsDialog(false);
            // Dismissing while allowing state loss avoids an IllegalStateException after the
            // activity has saved its state; any other exception is printed and swallowed.
            if (Build.VERSION.SDK_INT >= 12)
                dismissAllowingStateLoss();
            else
                super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Every instance uses the same tag; adding a fragment that is already added throws, so
        // show should be called once per instance.
        transaction.add(this, "CommonDialogFragment");
        transaction.show(this);
        transaction.commitAllowingStateLoss();
        isShow = true;
    }

    public boolean isShow() {
        return isShow;
    }

    public View getV() {
        return v;
    }

    public void close() {
        // Relies on runnable having been created in onCreateView; the runnable's own checks decide
        // whether the dismiss really happens.
        handler.postDelayed(runnable, 200);
    }
}
