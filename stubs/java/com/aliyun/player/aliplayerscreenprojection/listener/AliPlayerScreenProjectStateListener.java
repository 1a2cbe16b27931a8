// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: hears each change of a cast's state.
package com.aliyun.player.aliplayerscreenprojection.listener;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectProState;

public interface AliPlayerScreenProjectStateListener {
    void onStateChanged(AliPlayerScreenProjectProState state);
}
