// Stand-in for the Aliyun player SDK (com.aliyun.player), which is not served here: a player that
// plays from an address.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;

public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);
}
