// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: how far a cast has got.
package com.aliyun.player.aliplayerscreenprojection.bean;

public enum AliPlayerScreenProjectProState {
    NONE, CONNECTING, PLAYING, STOPPED
}
