// Stand-in for the Aliyun player SDK (com.aliyun.player), which is not served here: makes players.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new ClockPlayer();
    }
}
