// Stand-in for BDCloudVideoView of the Baidu cloud media player SDK, which is not served here: a
// video decoder is a device, so this view decodes and shows nothing. setVideoPath reads the length
// and frame size of the source with MediaMetadataRetriever (length 0 when it cannot be read: the
// stream is then endless, like a live one) and reports prepared; while started, the position
// advances one second per second of the main looper's clock; at the end it reports completion. A
// source without an address reports an error. Every state change goes to the PlayerStateListener.
// Only the members that BVideoPlayView calls.
package com.hx.hxcloud.widget.videoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.HashMap;

public class BDCloudVideoView extends FrameLayout implements IMediaPlayer {

    public enum VideoState {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    public interface PlayerStateListener {
        void onPlayerStateChanged(VideoState state);
    }

    /** what of the error reported for a source without an address (MediaPlayer's unknown error). */
    private static final int ERROR_NO_SOURCE = 1;
    private static final long TICK = 1000;

    private static String accessKey;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private VideoState state = VideoState.STATE_IDLE;
    private int generation;
    private int duration;
    private int position;
    private int videoWidth;
    private int videoHeight;
    private boolean autoStart;
    private int decodeMode;
    private int scalingMode;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private PlayerStateListener stateListener;

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The access key of the Baidu cloud account; kept for the process, checked by nobody here. */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /** Kept for the callers; this player has no buffering or rendering events to report. */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPlayerStateListener(PlayerStateListener listener) {
        stateListener = listener;
    }

    /** Software or hardware decoding; nothing is decoded here, so it is only kept. */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    /** How the frame fills the view; nothing is drawn here, so it is only kept. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    /** Whether playback starts by itself once prepared. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /** Loads the source and prepares it; may be called from any thread. */
    public void setVideoPath(String path) {
        handler.post(() -> open(path));
    }

    /** Loads the main source, or the backup when the main one has no address. */
    public void setVideoSourcePair(String mainPath, String backupPath) {
        setVideoPath(TextUtils.isEmpty(mainPath) ? backupPath : mainPath);
    }

    private void open(String path) {
        handler.removeCallbacks(tick);
        final int gen = ++generation;
        position = 0;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        if (TextUtils.isEmpty(path)) {
            setState(VideoState.STATE_ERROR);
            if (errorListener != null) {
                errorListener.onError(this, ERROR_NO_SOURCE, 0);
            }
            return;
        }
        setState(VideoState.STATE_PREPARING);
        new Thread(() -> {
            int[] info = readInfo(path);
            handler.post(() -> onPrepared(gen, info));
        }, "BDCloudVideoView-prepare").start();
    }

    /** Length in ms, width and height of the source; 0 for what cannot be read. */
    private static int[] readInfo(String path) {
        int[] info = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable source: an endless stream of unknown size
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onPrepared(int gen, int[] info) {
        if (gen != generation) {
            return;
        }
        duration = info[0];
        videoWidth = info[1];
        videoHeight = info[2];
        setState(VideoState.STATE_PREPARED);
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (autoStart) {
            start();
        }
    }

    public void start() {
        if (state != VideoState.STATE_PREPARED && state != VideoState.STATE_PAUSED
                && state != VideoState.STATE_PLAYBACK_COMPLETED) {
            return;
        }
        if (state == VideoState.STATE_PLAYBACK_COMPLETED) {
            position = 0;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
        setState(VideoState.STATE_PLAYING);
    }

    private void onTick() {
        position += TICK;
        if (duration > 0 && position >= duration) {
            position = duration;
            setState(VideoState.STATE_PLAYBACK_COMPLETED);
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
            return;
        }
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        if (state != VideoState.STATE_PLAYING) {
            return;
        }
        handler.removeCallbacks(tick);
        setState(VideoState.STATE_PAUSED);
    }

    /** ms from the start, kept within the length when the length is known. */
    public void seekTo(int msec) {
        int target = Math.max(0, msec);
        position = duration > 0 ? Math.min(target, duration) : target;
    }

    public boolean isPlaying() {
        return state == VideoState.STATE_PLAYING;
    }

    /** ms; 0 until prepared, and for an endless stream. */
    public int getDuration() {
        return duration;
    }

    /** ms. */
    public int getCurrentPosition() {
        return position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * The variants of a multi-bitrate stream; null, as only an HLS master playlist has them and
     * this player reads none.
     */
    public String[] getVariantInfo() {
        return null;
    }

    /** Index into getVariantInfo(); there are no variants here, so nothing changes. */
    public void selectResolution(int index) {
    }

    /** Stops playback and drops the source; the view can be given a new one. */
    public void reset() {
        handler.removeCallbacks(tick);
        generation++;
        position = 0;
        duration = 0;
        setState(VideoState.STATE_IDLE);
    }

    /** Same as reset: nothing else is held. */
    public void release() {
        reset();
    }

    private void setState(VideoState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(newState);
        }
    }
}
