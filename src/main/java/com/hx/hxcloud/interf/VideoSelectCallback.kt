/*
 * Declares seven callbacks covering video selection, sharing, refreshing, comment changes and
 * submission, and score notices.
 */
package com.hx.hxcloud.interf

import com.hx.hxcloud.bean.videoModule

interface VideoSelectCallback {

    fun videoSelectFormFragment(video: videoModule)
    fun videoShareFormFragment()
    fun videoRefresh()
    fun videoCommentChangeFormFragment(num:String)
    fun videoSubmitCommentsFragment(id:String)
    fun videoRefreshCommentsFragment()
    fun addNewScoreNotice()
}
