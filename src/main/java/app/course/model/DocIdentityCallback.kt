/*
 * Reacts to an identity check: if allowed, marks pending action 1 and asks the presenter to bind
 * the doctor; if not, shows an ID-number error toast.
 */
package app.course.model

import app.listener.BooleanCallback

import app.util.ToastUtils

class DocIdentityCallback(
    private val fragment: VideoInfoFragment,
    private val name: String,
    private val identity: String
) : BooleanCallback {
    override fun onResult(allowed: Boolean) {
        if (allowed) {
            fragment.pendingAction = 1
            fragment.presenter?.bindDoctor(name, identity, fragment.docInfo?.doctorId)
        } else {
            ToastUtils.show("请输入正确的身份证号")
        }
    }
}
