package com.hx.hxcloud.widget.floatingeditor;

/**
 * Layout of a bottom-sheet text editor: the layout to inflate and the ids of its text field and
 * submit button.
 */
public class EditorHolder {

    public final int layoutResId;
    public final int editTextId;
    public final int submitViewId;

    public EditorHolder(int layoutResId, int editTextId, int submitViewId) {
        this.layoutResId = layoutResId;
        this.editTextId = editTextId;
        this.submitViewId = submitViewId;
    }
}
