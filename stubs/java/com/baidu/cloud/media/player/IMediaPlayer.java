// Stand-in for IMediaPlayer of the Baidu cloud media player SDK, which is not served here: only the
// listener interfaces that BVideoPlayView implements. The player that calls them is the stand-in
// BDCloudVideoView, which hands itself over as the IMediaPlayer.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /** what and extra are the error's code and detail; true when the error was handled. */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
