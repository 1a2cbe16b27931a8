package com.hx.hxcloud.activitys.video

import android.view.View

import com.hx.hxcloud.widget.picture.CompleteImageView

import kotlin.jvm.internal.Ref

/**
 * Both values sit in Ref holders and are read only when clicked, so anything assigned after
 * construction is what gets shown.
 */
class AddOutLineFileClickListener(val completeImageView:Ref.ObjectRef<Any>, val url:Ref.ObjectRef<Any>):View.OnClickListener{
    override fun onClick(v: View?) {
        (completeImageView.element as CompleteImageView).setUrls(mutableListOf<String>(url.element as String), 0)
        (completeImageView.element as CompleteImageView).create()
    }
}
