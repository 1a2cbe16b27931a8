/*
 * Implements ConfirmCallback, and onButtonClick runs no code for any position.
 */
package com.hx.hxcloud.activitys.video

import listener.ConfirmCallback

class VideoDetailProgressListener internal constructor() : ConfirmCallback {
    override fun onButtonClick(position: Int) {
    }
}
