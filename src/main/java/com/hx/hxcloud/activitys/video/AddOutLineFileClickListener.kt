/*
 * On each click, loads the URL currently held in the shared reference into the image viewer as a
 * one-item list and opens it.
 */
package com.hx.hxcloud.activitys.video

import android.view.View

import com.hx.hxcloud.widget.picture.CompleteImageView

import kotlin.jvm.internal.Ref

class AddOutLineFileClickListener(private val completeImageView: CompleteImageView, private val mUrl:Ref.ObjectRef<String>): View.OnClickListener {
    override fun onClick(view: View?) {
        completeImageView.setUrls(mutableListOf<String>(mUrl.element), 0)
        completeImageView.create()
    }
}
