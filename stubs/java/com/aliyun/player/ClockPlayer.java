// Stand-in for the Aliyun player SDK (com.aliyun.player), which is not served here: a video decoder
// is a device, so this player decodes nothing. prepare() reads the length of the source with
// MediaMetadataRetriever (0 when it cannot be read: the stream is then endless, like a live one) and
// reports prepared; while started, the position advances with the clock of the main looper at the
// chosen speed and is reported every second as InfoCode.CurrentPosition; at the end it reports
// completion, or starts again from 0 when loop is on. A source without an address reports an error.
package com.aliyun.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;

class ClockPlayer implements AliPlayer {
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private UrlSource source;
    private int state = idle;
    private long duration;
    private long position;
    private long lastTickAt;
    private boolean autoPlay;
    private float speed = 1.0f;
    private float volume = 1.0f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean loop;
    private int generation;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnStateChangedListener stateListener;

    @Override
    public void setDataSource(UrlSource source) {
        handler.removeCallbacks(tick);
        generation++;
        this.source = source;
        position = 0;
        duration = 0;
        setState(initalized);
    }

    @Override
    public void prepare() {
        final int gen = ++generation;
        final String uri = source == null ? null : source.getUri();
        if (TextUtils.isEmpty(uri)) {
            handler.post(() -> fail(gen, 4001, "no address to play"));
            return;
        }
        new Thread(() -> {
            long length = readDuration(uri);
            handler.post(() -> onPrepared(gen, length));
        }, "ClockPlayer-prepare").start();
    }

    private static long readDuration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                retriever.setDataSource(uri, new HashMap<>());
            } else {
                retriever.setDataSource(uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void onPrepared(int gen, long length) {
        if (gen != generation) {
            return;
        }
        duration = length;
        setState(prepared);
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
    }

    private void fail(int gen, int code, String msg) {
        if (gen != generation) {
            return;
        }
        handler.removeCallbacks(tick);
        setState(error);
        if (errorListener != null) {
            errorListener.onError(new ErrorInfo(code, msg));
        }
    }

    @Override
    public void start() {
        if (state != prepared && state != paused && state != completion && state != started) {
            return;
        }
        if (state == completion) {
            position = 0;
        }
        lastTickAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
        setState(started);
    }

    private void onTick() {
        // One tick of the main looper's clock is one second played (at the chosen speed).
        position += (long) (TICK * speed);
        lastTickAt = SystemClock.uptimeMillis();
        if (duration > 0 && position >= duration) {
            if (loop) {
                position = 0;
                report(InfoCode.LoopingStart, 0);
            } else {
                position = duration;
                report(InfoCode.CurrentPosition, position);
                setState(completion);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                return;
            }
        }
        report(InfoCode.CurrentPosition, position);
        handler.postDelayed(tick, TICK);
    }

    private void report(InfoCode code, long value) {
        if (infoListener != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(code);
            bean.setExtraValue(value);
            infoListener.onInfo(bean);
        }
    }

    @Override
    public void pause() {
        if (state != started) {
            return;
        }
        handler.removeCallbacks(tick);
        position += (long) ((SystemClock.uptimeMillis() - lastTickAt) * speed);
        setState(paused);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(tick);
        generation++;
        if (state != idle && state != stopped) {
            setState(stopped);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        generation++;
        source = null;
        state = idle;
    }

    @Override
    public void seekTo(long position) {
        long to = Math.max(0, position);
        this.position = duration > 0 ? Math.min(to, duration) : to;
        lastTickAt = SystemClock.uptimeMillis();
        report(InfoCode.CurrentPosition, this.position);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setSpeed(float speed) {
        if (state == started) {
            long now = SystemClock.uptimeMillis();
            position += (long) ((now - lastTickAt) * this.speed);
            lastTickAt = now;
        }
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setVolume(float volume) {
        // Only stored and returned by getVolume: no sound is played here, so the volume has no
        // effect, whereas a real AliPlayer changes what is heard.
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        // Only stored and returned by getScaleMode: no picture is drawn here, so the mode changes
        // nothing on screen, whereas a real AliPlayer fits or fills the view with the video by it.
        this.scaleMode = scaleMode;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }

    // A decoder is a device: no picture is drawn on the display it is given.
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Empty: a real AliPlayer lays its picture out again for the new surface size, but here there
     * is no picture to lay out.
     */
    @Override
    public void surfaceChanged() {
    }
}
