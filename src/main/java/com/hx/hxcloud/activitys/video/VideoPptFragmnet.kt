/*
 * Fragment whose only behavior is giving BaseFragment the fragment_video_ppt layout id.
 */
package com.hx.hxcloud.activitys.video

import android.view.View

import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R

class VideoPptFragmnet:BaseFragment() {
    override fun getLayoutId(): Int {
       return  R.layout.fragment_video_ppt
    }

    override fun initWeight(view: View) {
    }
}
