// Stand-in for the Aliyun player SDK (com.aliyun.player), which is not served here: the kinds of
// information the player reports while it plays.
package com.aliyun.player.bean;

public enum InfoCode {
    /** extraValue is the playback position in milliseconds. */
    CurrentPosition,
    /** Playback ran past the end and starts again from 0 (loop on). */
    LoopingStart
}
