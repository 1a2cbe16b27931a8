package com.hx.hxcloud.activitys.video

import common.ConfirmCallback

/**
 * Confirm callback that accepts the position and ignores it.
 */
class VideoDetailSeekListener internal constructor() : ConfirmCallback {
    override fun onConfirm(position: Int) {
    }
}
