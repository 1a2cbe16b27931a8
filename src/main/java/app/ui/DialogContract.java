package app.ui;

/**
 * What a dialog built on app.dialog.BaseDialogFragment supplies: its layout (0 for a ready content
 * view) and the set-up of its views once created.
 */
public interface DialogContract {

    int getLayoutRes();

    void initViews();
}
