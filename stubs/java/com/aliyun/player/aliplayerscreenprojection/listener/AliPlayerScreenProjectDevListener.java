// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: hears when a search for screens starts and ends.
package com.aliyun.player.aliplayerscreenprojection.listener;

public interface AliPlayerScreenProjectDevListener {
    void onDevSearchStart();

    void onDevSearchStop();
}
