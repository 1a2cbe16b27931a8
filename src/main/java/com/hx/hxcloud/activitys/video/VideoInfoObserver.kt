/*
 * Listener for a Result<Objects> response that splits it into a success carrying data or a
 * failure, checking for a non-empty message only in the failure case.
 */
package com.hx.hxcloud.activitys.video

import android.text.TextUtils

import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.bean.ResponeThrowable

import java.util.Objects

class VideoInfoObserver :ObserverResultResponseListener<Result<Objects>> {
    override fun onNext(data: Result<Objects>) {
        // Success needs both the ok flag and non-null data, so an ok response with null data goes
        // to the failure branch.
        if (data.isResponseOk && data.data != null) {
        } else {
            if (!TextUtils.isEmpty(data.msg)) {
            }
        }
    }

    override fun onError(e: ResponeThrowable) {


    }
}
