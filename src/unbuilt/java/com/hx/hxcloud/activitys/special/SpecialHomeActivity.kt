package com.hx.hxcloud.activitys.special

import android.text.TextUtils
import listener.ConfirmCallback
import kotlin.jvm.internal.Ref

class SignUpOptionListener : ConfirmCallback {
    private val title:             Ref.ObjectRef<String>
    private val activity:             SpecialHomeActivity
    private val order:             String

    constructor(title: Ref.ObjectRef<String>, activity: SpecialHomeActivity, order: String) : super() {
        this.title = title
        this.activity = activity
        this.order = order
    }

    /**
     * Only position 1 starts the order; any other position does nothing. title is read from the
     * shared Ref when the option is chosen, not when the listener is built.
     */
    override fun onButtonClick(position: Int) {
        if (position == 1) {
            if (TextUtils.equals(title.element, "报名")) {
                SpecialHomeActivity.startOrder(activity,order)
            } else {
                SpecialHomeActivity.startOrder(activity, order)
            }
        }
    }


}
