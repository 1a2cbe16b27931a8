package com.hx.hxcloud.activitys.video

import common.ConfirmCallback

/**
 * Confirm callback that accepts the position and ignores it.
 */
class VideoDetailStateListener internal constructor() : ConfirmCallback {
    override fun onConfirm(position: Int) {
    }
}
