/*
 * Builds the whole player UI in code as stacked children of a RelativeLayout and drives one
 * AliPlayer through it. The stack, in drawing order, is the surface, cover, danmaku layer, top and
 * bottom bars, danmaku entry, cast status and a full-size error panel. setLocalSource prepares the
 * source only once initPlayer has created a player, because prepareSource returns while player is
 * null. Both surfaceCreated and initPlayer attach the display, so the surface and the player may
 * appear in either order. Player callbacks update playerState, the seek bar and the time label and
 * are passed on to the host listener, while taps return through onPlayClick and onUserSeek.
 * Casting searches for devices for the current source, castStateView shows its state, and
 * onDetachedFromWindow clears pending projection messages and then stops and releases the player.
 */
package com.hx.hxcloud.widget.videoplayer.alivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliplayerscreenprojection.AliPlayerScreenProjectPlayer;
import com.aliyun.player.aliplayerscreenprojection.AliPlayerScreenProjection;
import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectProState;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;

import app.mode.ScreenMode;
import app.util.ImageLoader;
import control.PlayerControlListener;
import dialog.ProjectListDialog;
import player.PlayerEventListener;
import speed.SpeedView;

/**
 * The lesson player: a cover image, the control bars, a danmaku layer and an error tip over an
 * AliPlayer. Style 1 is a live stream (no seek bar), 2 an on-demand video, 3 an on-demand video
 * that may not be dragged forward.
 *
 * The host hears the player through its PlayerEventListener as follows (the host's handlers are
 * written for these events): onPrepared = the collect button, onFirstFrame = the share button,
 * onError(position) = the playback position in ms, once a second while playing,
 * onVideoSizeChanged(newState, oldState) = a change of the IPlayer state, onLoadingStart = play
 * tapped while no source is set, onLoadingEnd = a new source was set, onCompletion / onStop = the
 * player ended or stopped, onRelease = the player is released, onInfo = each InfoBean.
 */
public class AliyunVodPlayerView extends RelativeLayout {
    /**
     * Read only through getLogTag, which other classes in the package can call.
     */
    private static final String TAG = "AliyunVodPlayerView";

    /** Tapped in the danmaku input bar. */
    public interface PlayStateListener {
        void onPlayStateChanged();
    }

    /**
     * Called by toggleScreenMode after the orientation request: from is true when leaving the
     * Small mode, and currentMode is the mode now in effect.
     */
    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, ScreenMode currentMode);
    }

    public interface OnTipsViewBackClickListener {
        void onBackClick();
    }

    public interface OnReportBtnClickListener {
        void onReportClick();
    }

    /**
     * Null until initPlayer and again after onDetachedFromWindow; every method and callback here
     * checks it for null before use.
     */
    private AliPlayer player;
    /**
     * Set only by setLocalSource; while null, the play button asks the host for a source and
     * startProjection returns without searching.
     */
    private UrlSource localSource;
    /**
     * 1, 2 or 3 as in the class comment; setStyle hides the seek bar for 1 and onUserSeek branches
     * on it.
     */
    private int style = 2;
    private boolean autoPlay;
    private boolean collected;
    /**
     * Last state reported through onStateChanged; the play button, isPlaying and resumePlayer
     * branch on this copy rather than asking the player.
     */
    private int playerState = IPlayer.idle;
    /**
     * Kept for the getter even when the context is not an Activity and no brightness was applied.
     */
    private int screenBrightness;
    private ScreenMode screenMode = ScreenMode.Small;
    /**
     * True while the user drags the thumb, so position events in onInfo don't move the thumb under
     * the finger.
     */
    private boolean seekTracking;
    /**
     * Last position in ms from a CurrentPosition event; style 3 refuses any drag beyond it.
     */
    private int position;

    private PlayerEventListener playerListener;
    private PlayerControlListener.PlayerControlCallback showMoreListener;
    private OnOrientationChangeListener orientationListener;
    private PlayStateListener softKeyHideListener;
    private OnTipsViewBackClickListener tipsBackListener;
    private OnReportBtnClickListener reportListener;

    private final SurfaceView surfaceView;
    /** The surface's holder between surfaceCreated and surfaceDestroyed, else null. */
    private SurfaceHolder displayHolder;
    private final ImageView coverView;
    private final FrameLayout danmakuLayer;
    private final TextView titleView;
    private final TextView collectView;
    private final TextView playView;
    private final TextView timeView;
    private final SeekBar seekBar;
    private final TextView danmakuInput;
    private final TextView castStateView;
    private final LinearLayout tipsView;
    private final TextView tipsMessage;

    /** 0-100 */
    private int danmakuAlpha = 100;
    /** Share of the height, from the top, that danmaku may use: 0-100. */
    private int danmakuRegion = 100;
    /** 0-100; higher crosses faster. */
    private int danmakuSpeed = 50;

    private final AliPlayerScreenProjection screenProjection = new AliPlayerScreenProjection();
    private final AliPlayerScreenProjectPlayer projectionPlayer = new AliPlayerScreenProjectPlayer(screenProjection);
    /**
     * Updated by the projection state listener and by setProjectState; starts at NONE.
     */
    private AliPlayerScreenProjectProState projectState = AliPlayerScreenProjectProState.NONE;
    private ProjectListDialog projectDialog;
    /** Message 1 reports the end of a search that found nothing (arg1 4). */
    private final Handler projectionHandler = new Handler(Looper.getMainLooper(), this::onProjectionMessage);

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are added in drawing order, so each later one covers the earlier ones; tipsView,
     * added last, covers everything while visible.
     */
    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        // The holder is kept so that initPlayer can attach a player created after the surface
        // already exists; each callback also forwards to the current player, if there is one.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                displayHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (player != null) {
                    player.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The next surfaceCreated attaches the new holder again, both to the field and to
                // the player.
                displayHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        danmakuLayer = new FrameLayout(context);
        addView(danmakuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 gives the title all the free width and pushes the buttons to the right end.
        titleView = bar(topBar, "", 1);
        collectView = bar(topBar, "收藏", 0);
        // The tap only notifies the host; the label changes only when the host calls setCollected.
        collectView.setOnClickListener(v -> {
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        });
        bar(topBar, "分享", 0).setOnClickListener(v -> {
            if (playerListener != null) {
                playerListener.onFirstFrame();
            }
        });
        bar(topBar, "投屏", 0).setOnClickListener(v -> startProjection());
        bar(topBar, "更多", 0).setOnClickListener(v -> {
            if (showMoreListener != null) {
                showMoreListener.onShowMore();
            }
        });
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(ALIGN_PARENT_TOP);
        addView(topBar, topParams);

        castStateView = new TextView(context);
        castStateView.setTextColor(Color.WHITE);
        castStateView.setVisibility(GONE);
        LayoutParams castParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        castParams.addRule(CENTER_IN_PARENT);
        addView(castStateView, castParams);

        LinearLayout bottomBar = new LinearLayout(context);
        // A generated id lets danmakuInput be placed ABOVE this bar through a RelativeLayout rule.
        bottomBar.setId(View.generateViewId());
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        playView = bar(bottomBar, "播放", 0);
        playView.setOnClickListener(v -> onPlayClick());
        seekBar = new SeekBar(context);
        // Zero width with weight 1 lets the seek bar fill the space between the play button and
        // the time label.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        timeView = bar(bottomBar, "00:00/00:00", 0);
        bar(bottomBar, "全屏", 0).setOnClickListener(v -> toggleScreenMode());
        // Progress changes during a drag do nothing; a seek happens only on release, in
        // onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before onUserSeek, so later position events can move the thumb again
                // even when style 3 snaps it back.
                seekTracking = false;
                onUserSeek(bar.getProgress());
            }
        });
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomParams);

        danmakuInput = new TextView(context);
        danmakuInput.setText("发个弹幕吧");
        danmakuInput.setTextColor(Color.WHITE);
        danmakuInput.setPadding(16, 8, 16, 8);
        danmakuInput.setOnClickListener(v -> {
            if (softKeyHideListener != null) {
                softKeyHideListener.onPlayStateChanged();
            }
        });
        LayoutParams inputParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputParams.addRule(ABOVE, bottomBar.getId());
        addView(danmakuInput, inputParams);

        tipsView = new LinearLayout(context);
        tipsView.setOrientation(LinearLayout.VERTICAL);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setBackgroundColor(Color.BLACK);
        tipsView.setVisibility(GONE);
        tipsMessage = bar(tipsView, "", 0);
        LinearLayout tipsButtons = new LinearLayout(context);
        bar(tipsButtons, "返回", 0).setOnClickListener(v -> {
            if (tipsBackListener != null) {
                tipsBackListener.onBackClick();
            }
        });
        // Hides the panel and prepares the same source again from the start.
        bar(tipsButtons, "重试", 0).setOnClickListener(v -> {
            tipsView.setVisibility(GONE);
            prepareSource();
        });
        bar(tipsButtons, "反馈", 0).setOnClickListener(v -> {
            if (reportListener != null) {
                reportListener.onReportClick();
            }
        });
        tipsView.addView(tipsButtons);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // CONNECTING, PLAYING and STOPPED show castStateView with their text; any other state,
        // NONE for example, hides it.
        projectionPlayer.setStateListener(state -> {
            projectState = state;
            castStateView.setVisibility(VISIBLE);
            switch (state) {
                case CONNECTING:
                    castStateView.setText("正在连接投屏设备");
                    break;
                case PLAYING:
                    castStateView.setText("投屏中");
                    break;
                case STOPPED:
                    castStateView.setText("投屏已结束");
                    break;
                default:
                    castStateView.setVisibility(GONE);
                    break;
            }
        });
    }

    /**
     * Makes a white padded label and appends it to parent. A weight above 0 gives it zero width
     * and that share of the leftover space, otherwise it wraps its content; it is returned so
     * callers can keep it or add a click listener.
     */
    private TextView bar(LinearLayout parent, String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 12, 16, 12);
        if (weight > 0) {
            parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        } else {
            parent.addView(view);
        }
        return view;
    }

    /**
     * Stored so that initPlayer also applies it to a player created later.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    /**
     * Releases any existing player and creates a fresh one with all listeners set again. No source
     * is prepared here; setLocalSource or the retry button does that.
     */
    public void initPlayer() {
        if (player != null) {
            player.release();
        }
        player = AliPlayerFactory.createAliPlayer(getContext());
        // Only set when the surface already exists; otherwise surfaceCreated attaches it when it
        // does.
        if (displayHolder != null) {
            player.setDisplay(displayHolder);
        }
        player.setAutoPlay(autoPlay);
        player.setOnStateChangedListener(this::onStateChanged);
        player.setOnInfoListener(this::onInfo);
        player.setOnCompletionListener(() -> {
            if (playerListener != null) {
                playerListener.onCompletion();
            }
        });
        player.setOnErrorListener(errorInfo -> {
            // The panel reads as the message followed by the code in parentheses, for example
            // "timeout(4001)".
            tipsMessage.setText(errorInfo.getMsg() + "(" + errorInfo.getCode() + ")");
            tipsView.setVisibility(VISIBLE);
        });
        // The seek bar max is the duration in ms, so progress, position and seekTo share one unit;
        // a negative duration becomes 0, and the label starts at 00:00 over the total.
        player.setOnPreparedListener(() -> {
            int duration = getDuration();
            seekBar.setMax(Math.max(duration, 0));
            timeView.setText(formatTime(0) + "/" + formatTime(duration));
        });
    }

    private void onStateChanged(int newState) {
        // The old state is captured before the overwrite so the host gets both states.
        int oldState = playerState;
        playerState = newState;
        // The button reads 暂停 only while started; the cover hides on start, and nothing in this
        // class shows it again.
        playView.setText(newState == IPlayer.started ? "暂停" : "播放");
        if (newState == IPlayer.started) {
            coverView.setVisibility(GONE);
        }
        if (newState == IPlayer.stopped && playerListener != null) {
            playerListener.onStop();
        }
        if (playerListener != null) {
            playerListener.onVideoSizeChanged(newState, oldState);
        }
    }

    private void onInfo(InfoBean infoBean) {
        // Only CurrentPosition events move position, the thumb and the label; every event, this
        // one included, still goes to the host's onInfo below. For example, an extra value of
        // 65000 shows 01:05.
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            position = (int) infoBean.getExtraValue();
            if (!seekTracking) {
                seekBar.setProgress(position);
            }
            timeView.setText(formatTime(position) + "/" + formatTime(getDuration()));
            if (playerListener != null) {
                playerListener.onError(position);
            }
        }
        if (playerListener != null) {
            playerListener.onInfo(infoBean);
        }
    }

    /**
     * Whole minutes and seconds with no hours field, and negatives count as 0: 3725000 ms gives
     * 3725 s, shown as "62:05". Locale.US keeps the digits ASCII.
     */
    private static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void onPlayClick() {
        if (player == null) {
            return;
        }
        if (localSource == null) {
            if (playerListener != null) {
                playerListener.onLoadingStart();
            }
            return;
        }
        // Started pauses. Stopped, error or initialized prepares the source again from scratch.
        // Any other state, such as paused or prepared, calls start.
        if (playerState == IPlayer.started) {
            player.pause();
        } else if (playerState == IPlayer.stopped || playerState == IPlayer.error || playerState == IPlayer.initalized) {
            prepareSource();
        } else {
            player.start();
        }
    }

    /**
     * Style 1 never seeks. In style 3 with position 30000, a drag to 45000 puts the thumb back at
     * 30000 with no seek, while a drag to 10000 seeks.
     */
    private void onUserSeek(int progress) {
        if (style == 1 || player == null) {
            return;
        }
        // Style 3 keeps the learner from skipping ahead of what was played.
        if (style == 3 && progress > position) {
            seekBar.setProgress(position);
            return;
        }
        seekTo(progress);
    }

    public void setPlayerControlListener(PlayerEventListener listener) {
        playerListener = listener;
    }

    public void setOnShowMoreClickListener(PlayerControlListener.PlayerControlCallback listener) {
        showMoreListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationListener = listener;
    }

    public void setSoftKeyHideListener(PlayStateListener listener) {
        softKeyHideListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        tipsBackListener = listener;
    }

    public void setOnReportBtnClickListener(OnReportBtnClickListener listener) {
        reportListener = listener;
    }

    /**
     * The host hears onLoadingEnd before preparing starts. With a null source the title clears,
     * and prepareSource returns without touching the player.
     */
    public void setLocalSource(UrlSource source) {
        localSource = source;
        titleView.setText(source == null ? "" : source.getTitle());
        if (playerListener != null) {
            playerListener.onLoadingEnd();
        }
        prepareSource();
    }

    /**
     * Stops first, so the new source always plays from the start. The error panel is hidden, and
     * the projection player gets the same source so that a cast plays what is shown.
     */
    private void prepareSource() {
        if (player == null || localSource == null) {
            return;
        }
        tipsView.setVisibility(GONE);
        player.stop();
        player.setDataSource(localSource);
        player.prepare();
        projectionPlayer.setDataSource(localSource);
    }

    public UrlSource getLocalSource() {
        return localSource;
    }

    /**
     * Style 3 keeps the seek bar visible; onUserSeek alone limits how far it may move.
     */
    public void setStyle(int style) {
        this.style = style;
        seekBar.setVisibility(style == 1 ? GONE : VISIBLE);
    }

    public int getStyle() {
        return style;
    }

    public int getDuration() {
        // Milliseconds from the player, narrowed to int; 0 with no player.
        return player == null ? 0 : (int) player.getDuration();
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return playerState == IPlayer.started;
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayer() {
        // Acts only from paused; a stopped player needs the play button, which prepares it again.
        if (player != null && playerState == IPlayer.paused) {
            player.start();
        }
    }

    public void setPlaybackSpeed(SpeedView.SpeedValue speedValue) {
        if (player != null) {
            player.setSpeed(speedValue.getSpeed());
        }
    }

    public float getCurrentSpeed() {
        return player == null ? 1.0f : player.getSpeed();
    }

    /** 0-100 */
    public float getCurrentVolume() {
        // The player's 0-1 volume is scaled, so 0.5 is returned as 50.
        return player == null ? 100f : player.getVolume() * 100f;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        if (player != null) {
            player.setScaleMode(scaleMode);
        }
        // The cover follows the video's scaling: aspect fill crops, to-fill stretches, and any
        // other mode fits centred. It is set even when there is no player yet.
        switch (scaleMode) {
            case SCALE_ASPECT_FILL:
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case SCALE_TO_FILL:
                coverView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            default:
                coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    public IPlayer.ScaleMode getScaleMode() {
        return player == null ? IPlayer.ScaleMode.SCALE_ASPECT_FIT : player.getScaleMode();
    }

    public void setLoop(boolean loop) {
        if (player != null) {
            player.setLoop(loop);
        }
    }

    public boolean isLoop() {
        return player != null && player.isLoop();
    }

    /** 0-255 (the system's brightness scale), applied to the host window. */
    public void setScreenBrightness(int brightness) {
        screenBrightness = brightness;
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
            // The 0-255 value maps to the window's 0-1 scale, so 128 gives about 0.5.
            params.screenBrightness = brightness / 255f;
            ((Activity) getContext()).getWindow().setAttributes(params);
        }
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        collectView.setText(collected ? "已收藏" : "收藏");
    }

    public boolean isCollected() {
        return collected;
    }

    public void setPlaceImageUrl(String url) {
        Glide.with(getContext()).load(ImageLoader.toFullUrl(url)).into(coverView);
    }

    public void setPlaceImageRes(int resId) {
        coverView.setImageResource(resId);
    }

    private void toggleScreenMode() {
        // fromPortrait is true when leaving Small. The requested orientation follows the new mode,
        // and the listener hears both the direction and the new mode.
        boolean fromPortrait = screenMode == ScreenMode.Small;
        screenMode = fromPortrait ? ScreenMode.Full : ScreenMode.Small;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fromPortrait
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientationListener != null) {
            orientationListener.orientationChange(fromPortrait, screenMode);
        }
    }

    /**
     * Back in full screen returns to the small player and is consumed (false); every other key is
     * left to the host (true).
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && screenMode == ScreenMode.Full) {
            toggleScreenMode();
            return false;
        }
        return true;
    }

    /** Sends one danmaku across the player. */
    public void setmDanmaku(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setSingleLine(true);
        item.setAlpha(danmakuAlpha / 100f);
        // The height that top margins may use is the region's share of the layer less 48 px, at
        // least 1. With a height of 600 and a region of 50 this is 300 - 48 = 252, so the margin
        // is 0 to 251; an unmeasured layer gives a margin of 0.
        int band = Math.max(1, danmakuLayer.getHeight() * danmakuRegion / 100 - 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (Math.random() * band);
        danmakuLayer.addView(item, params);
        // Each item starts one layer-width to the right, just off the edge, and slides to minus
        // that width. It is removed when it ends, so finished items don't pile up in the layer.
        int width = Math.max(danmakuLayer.getWidth(), 1);
        item.setTranslationX(width);
        // Speed 0 crosses in 12 s, speed 100 in 3 s.
        long duration = 12000 - danmakuSpeed * 90L;
        item.animate().translationX(-width).setDuration(duration)
                .withEndAction(() -> danmakuLayer.removeView(item)).start();
    }

    public void setDanmakuAlpha(int alpha) {
        // Applies both to the items in flight and to later ones.
        danmakuAlpha = alpha;
        for (int i = 0; i < danmakuLayer.getChildCount(); i++) {
            danmakuLayer.getChildAt(i).setAlpha(alpha / 100f);
        }
    }

    /**
     * Region and speed take effect only for danmaku sent after the call.
     */
    public void setDanmakuRegion(int region) {
        danmakuRegion = region;
    }

    public void setDanmakuSpeed(int speed) {
        danmakuSpeed = speed;
    }

    public void resetDanmaku() {
        // The values match the fields' initial defaults, and the items in flight are removed.
        danmakuAlpha = 100;
        danmakuRegion = 100;
        danmakuSpeed = 50;
        danmakuLayer.removeAllViews();
    }

    /** Closes the keyboard of the danmaku input; the entry stays for the next danmaku. */
    public void hideDanmakuInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Searches for screens to cast the current source to; without a source nothing is searched. */
    public void startProjection() {
        if (localSource == null) {
            return;
        }
        screenProjection.startSearch(new ProjectionDevListener(this));
    }

    /**
     * Returns true only for what 1 with arg1 4, so the Handler counts that message as handled and
     * no other.
     */
    private boolean onProjectionMessage(Message message) {
        if (message.what == 1 && message.arg1 == 4) {
            castStateView.setText("未发现可投屏设备");
            castStateView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending projection messages so that none updates the views after detach.
        projectionHandler.removeCallbacksAndMessages(null);
        if (projectDialog != null && projectDialog.isShowing()) {
            projectDialog.dismiss();
        }
        // The host hears onRelease between stop and release. The null makes later calls no-ops
        // until initPlayer runs again.
        if (player != null) {
            player.stop();
            if (playerListener != null) {
                playerListener.onRelease();
            }
            player.release();
            player = null;
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * These package-private static accessors reach the projection fields from other classes in
     * this package without exposing them publicly.
     */
    static ProjectListDialog getProjectDialog(AliyunVodPlayerView view) {
        return view.projectDialog;
    }

    static void setProjectDialog(AliyunVodPlayerView view, ProjectListDialog dialog) {
        view.projectDialog = dialog;
    }

    static Handler getProjectionHandler(AliyunVodPlayerView view) {
        return view.projectionHandler;
    }

    static AliPlayerScreenProjectPlayer getProjectionPlayer(AliyunVodPlayerView view) {
        return view.projectionPlayer;
    }

    static AliPlayerScreenProjection getScreenProjection(AliyunVodPlayerView view) {
        return view.screenProjection;
    }

    static void setProjectState(AliyunVodPlayerView view, AliPlayerScreenProjectProState state) {
        view.projectState = state;
    }
}
