// Stand-in for QQ Connect's IUiListener (com.tencent.tauth:qqopensdk), which is not served here:
// the answer to a QQ login or share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
