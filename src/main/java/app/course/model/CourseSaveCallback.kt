package app.course.model

import android.text.TextUtils

import app.listener.BooleanCallback

import app.util.ToastUtils

class CourseSaveCallback(
    private val name: String,
    private val fragment: VideoInfoFragment,
    private val identity: String
) : BooleanCallback {
    override fun onResult(allowed: Boolean) {
        if (allowed) {
            // A changed name or identity, or an empty coursesId, rebinds with pendingAction 2.
            // Otherwise the course is applied directly. selectVideoModule must be non-null here.
            if (name != fragment.docInfo?.doctorName || identity != fragment.docInfo?.identity || (TextUtils.isEmpty(fragment.selectVideoModule!!.coursesId))) {
                fragment.pendingAction = 2
                fragment.presenter?.bindDoctor(name, identity, fragment.docInfo?.doctorId)
            } else {
                fragment.applyForCourse(fragment.selectVideoModule!!.coursesId)
            }
        } else {
            ToastUtils.show("请输入正确的身份证号")
        }
    }
}
