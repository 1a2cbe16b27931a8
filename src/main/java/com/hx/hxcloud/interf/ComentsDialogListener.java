package com.hx.hxcloud.interf;

/**
 * Result of the rating dialog (DialogUtil.showCommentDialog): the stars and the comment text on
 * submit, or a message when it was submitted without stars.
 */
public interface ComentsDialogListener {

    void onCommonComplete(float stars, String comment);

    void onCommonError(String msg);
}
