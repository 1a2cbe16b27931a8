/*
 * Declares the callbacks through which the player reports its lifecycle to a listener, from
 * preparation through buffering and size changes to completion, errors and release, plus raw
 * InfoBean events from the Aliyun player SDK.
 */
package player

import com.aliyun.player.bean.InfoBean

/**
 * 播放状态监听
 *
 */
interface PlayerEventListener {
    /**
     * 准备成功
     */
    fun onPrepared()

    /**
     * 第一帧显示
     */
    fun onFirstFrame()

    /**
     * 播放完毕
     */
    fun onCompletion()

    fun onStop()

    /**
     * 播放错误
     */
    fun onError(code: Int)

    /**
     * 分辨率发生变化
     */
    fun onVideoSizeChanged(width: Int, height: Int)

    /**
     * 开始缓冲
     */
    fun onLoadingStart()

    /**
     * 缓冲结束
     */
    fun onLoadingEnd()

    /**
     * 播放已释放
     */
    fun onRelease()

    /**
     * 播放器事件回调
     */
    fun onInfo(infoBean: InfoBean)
}
