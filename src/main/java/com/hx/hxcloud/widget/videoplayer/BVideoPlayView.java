/*
 * Wraps a BDCloudVideoView in a player widget that inflates its own layout, binds the buttons,
 * seek bar and touch gestures, and turns player callbacks into UI changes. A source is loaded on a
 * background HandlerThread through PrepareHandler. That handler blocks on syncLock while
 * playerState is not idle, until onCompletion or the default branch of onError wakes it. View
 * updates go through uiHandler on the main looper, which also runs a self-rescheduling 500 ms
 * progress tick and shows or auto-hides the controls. A host must call setActivity before
 * brightness gestures, the ask dialog or the video list are used. setStyle(2) turns on the time
 * display, drag seeking and position restore on re-prepare.
 */
package com.hx.hxcloud.widget.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.videoModule;

import app.adapter.VideoAdapter;
import app.lazy.Constants;
import app.dialog2.CommentDialogListener;
import app.dialog2.SearchDialogFragment;
import app.listener.ItemClickListener2;
import app.net2.ApiClient;
import popup.ChoicePopup;
import popup.SideMenu;
import app.util.AppUtils;
import app.util.HxPrefs;
import app.util.ImageLoader;
import app.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements the player callbacks and the click and seek-bar listeners itself, so player events,
 * button taps and seek-bar drags all arrive as methods on this one object and share its fields.
 */
public class BVideoPlayView extends RelativeLayout implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, BDCloudVideoView.PlayerStateListener {
    String logTag = "BVideoPlayView";

    private BDCloudVideoView videoView;

    private LinearLayout controlPanel;
    private ImageView playPauseButton;
    private ImageView centerPlayButton;
    private TextView currentTimeText;
    private TextView durationText;
    private ImageView expandButton;
    private SeekBar progressSeekBar;

    private LinearLayout popupPanel;
    private RecyclerView resolutionList;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView popupToggleButton;

    private TextView resolutionText;
    private TextView replayButton;
    private ImageView extraButton;

    private Button backButton;
    private ImageButton moreButton;
    private ImageButton collectButton;

    private ImageButton controlExpandButton;
    private RelativeLayout bottomControls;
    private ImageView controlButton;

    private ConstraintLayout seekOverlay;
    private ConstraintLayout unusedSlotTwo;
    private RelativeLayout adOverlay;
    private ImageView gestureIcon;
    private ProgressBar gestureProgress;
    private TextView gestureText;
    private ImageView coverImage;
    private RelativeLayout unusedSlot;
    private TextView adCountdownText;
    private Context appContext;
    private LinearLayout contentPanel;
    private Activity hostActivity;
    private ImageView placeholderImage;
    private ImageView shrinkButton;
    private TextView videoListButton;
    private SideMenu resolutionMenu;
    private ItemClickListener2<String> askListener;
    private TextView resolutionToggle;
    private TextView firstResolutionTab;
    private TextView secondResolutionTab;
    private LinearLayout resolutionPanel;
    private TextView askSendButton;
    private TextView askInput;
    private TextView docNameText;
    /**
     * Message codes. uiHandler reads MSG_UPDATE_PROGRESS, MSG_COMPLETE, MSG_SHOW_PAUSE,
     * MSG_ON_PREPARED and the two ad codes. PrepareHandler reads only MSG_PREPARE. uiHandler also
     * treats a bare 0 as "show controls", so 0 means different things depending on which handler
     * receives it.
     */
    private final int MSG_UPDATE_PROGRESS = 1;
    private final int MSG_PREPARE = 0;
    private final int MSG_COMPLETE = 2;
    private final int MSG_SHOW_PAUSE = 3;
    private final int MSG_ON_PREPARED = 4;
    /**
     * The comparisons below use the literal 2, which equals STYLE_PLAIN; that style shows the time
     * texts and seek bar and enables drag seeking.
     */
    private final int STYLE_CHROME = 1;
    private final int STYLE_PLAIN = 2;
    private final int STYLE_HIDDEN = 0;
    private final int MSG_SHOW_AD = 10;
    private final int MSG_HIDE_AD = 11;
    /**
     * Monitor for the prepare handoff. PrepareHandler waits on it when the player is not idle, and
     * onCompletion or the default branch of onError call notify to release that wait.
     */
    private final Object syncLock = new Object();
    private boolean isCollected = false;
    /**
     * Source passed to the player on each prepare. When it is empty, the center play button does
     * nothing and onError shows a warning toast instead of handling the error code.
     */
    private String videoSource = null;
    private boolean isReady = false;
    /**
     * Playback position in milliseconds, saved on pause or on a resolution tab switch.
     * PrepareHandler seeks to it after setting the source when viewStyle is 2, then resets it to
     * 0.
     */
    private int seekPosition = 0;
    /**
     * Read and written both on the main thread and on the prepare thread. IDLE lets the next
     * prepare run at once; any other value makes it wait on syncLock.
     */
    private BVideoPlayView.PlayerState playerState;
    private PrepareHandler prepareHandler;
    private boolean isFullscreen = false;

    /**
     * touchDown values hold where the gesture started. lastTouch values hold the previous move
     * event, so each ACTION_MOVE can compare both the total travel and the step since the last
     * event.
     */
    private float touchDownY = 0.0F;
    private float touchDownX = 0.0F;
    private float currentTouchY = 0.0F;
    private float currentTouchX = 0.0F;
    private float lastTouchY;
    private float lastTouchX;
    private ScreenMode screenMode;
    /**
     * Window brightness from 0 to 1. The value 0 means it has not been read yet, so setLight loads
     * it from the window or system on first use.
     */
    private float brightness = 0.0F;
    private int viewStyle;
    /**
     * Drag-seek accumulators in milliseconds, reset on each ACTION_DOWN. seekDuration stays 0
     * until a horizontal seek starts, and ACTION_UP commits only when it is nonzero.
     */
    private int seekTarget;
    private int seekDuration;
    private int seekStartPosition;
    private List<videoModule> videoList = new ArrayList<>();
    /**
     * Counts progress ticks, one per 500 ms. It is used only in the modulo checks inside the tick
     * handler.
     */
    private long elapsedSeconds = 0L;
    private String[] availableResolutions = null;
    private String[] tabSources;
    private boolean controlsLocked = false;
    private String posterUrl = "";
    /**
     * Time of the last ACTION_DOWN that did not trigger a toggle, used for double-tap detection.
     */
    private long lastTapTime = 0;
    private AudioManager audioManager;
    /**
     * maxVolume caps the gesture progress bar for volume. volumeStepCount throttles setVolume so
     * only every sixth call changes the volume.
     */
    private double maxVolume;
    private int volumeStepCount;
    private HandlerThread eventThread;
    /**
     * Runs on the main looper, so every case can touch views even when the message was sent from
     * the player or prepare thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 shows the controls and 111 hides them; setControlVisibility treats any value
                // other than 0 as hide.
                case 0:
                case 111:
                    setControlVisibility(msg.what);
                    break;
                case MSG_UPDATE_PROGRESS:
                    int position;
                    // Only style 2 shows times and the seek bar, so only that style refreshes them
                    // on each tick.
                    if (BVideoPlayView.this.viewStyle == 2) {
                        BVideoPlayView bVideoPlayView = BVideoPlayView.this;
                        bVideoPlayView.elapsedSeconds += 1L;
                        position = BVideoPlayView.this.videoView.getCurrentPosition();
                        int duration = BVideoPlayView.this.videoView.getDuration();
                        BVideoPlayView.this.formatTime(BVideoPlayView.this.currentTimeText, position);
                        BVideoPlayView.this.formatTime(BVideoPlayView.this.durationText, duration);
                        // The maximum is reset on every tick, so the bar follows whatever
                        // getDuration returns once the source is known.
                        BVideoPlayView.this.progressSeekBar.setMax(duration);
                        // The bar is moved only while playing; a paused player keeps the bar where
                        // the user left it.
                        if (BVideoPlayView.this.videoView.isPlaying()) {
                            BVideoPlayView.this.progressSeekBar.setProgress(position);
                        }

                        if (BVideoPlayView.this.elapsedSeconds > 2L && BVideoPlayView.this.elapsedSeconds % 40L == 0L) {
                            // no player click listener is ever set, so there is nothing to report the position to
                        }
                    } else {
                        BVideoPlayView bVideoPlayView = BVideoPlayView.this;
                        bVideoPlayView.elapsedSeconds += 1L;
                        // In other styles the tick only counts, and every 20th tick (about every
                        // 10 s) it reads position and duration.
                        if (BVideoPlayView.this.elapsedSeconds > 2L && BVideoPlayView.this.elapsedSeconds % 20L == 0L) {
                            BVideoPlayView.this.videoView.getCurrentPosition();
                            BVideoPlayView.this.videoView.getDuration();
                            // no player click listener is ever set, so there is nothing to report the position to
                        }
                    }

                    // Reschedules itself, so one send starts a loop that runs until someone calls
                    // removeMessages(MSG_UPDATE_PROGRESS). Callers remove pending ticks before
                    // sending to avoid running two loops at once.
                    BVideoPlayView.this.uiHandler.sendEmptyMessageDelayed(BVideoPlayView.this.MSG_UPDATE_PROGRESS, 500L);
                    break;
                // needsSeekRestore is false after an ordinary finish, so the handler only brings
                // back the center play button. When a resolution tab set it, this instead resets
                // to idle and re-prepares with the new source, and PrepareHandler restores
                // seekPosition in style 2.
                case MSG_COMPLETE:
                    if (!BVideoPlayView.this.needsSeekRestore) {
                        BVideoPlayView.this.videoView.getDuration();
                        BVideoPlayView.this.centerPlayButton.setVisibility(View.VISIBLE);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    }
                    BVideoPlayView.this.needsSeekRestore = false;
                    BVideoPlayView.this.playerState = BVideoPlayView.PlayerState.PLAYER_IDLE;
                    // Drops any prepare still queued so only one MSG_PREPARE runs for this
                    // restart.
                    if (BVideoPlayView.this.prepareHandler.hasMessages(MSG_PREPARE)) {
                        BVideoPlayView.this.prepareHandler.removeMessages(MSG_PREPARE);
                    }
                    BVideoPlayView.this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
                    BVideoPlayView.this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                    BVideoPlayView.this.centerPlayButton.setVisibility(View.GONE);
                    BVideoPlayView.this.docNameText.setVisibility(View.GONE);
                    BVideoPlayView.this.showCover();
                    break;
                // Ignored while the ad is still counting down, so error handling cannot bring up
                // play controls over the ad.
                case MSG_SHOW_PAUSE:
                    if (BVideoPlayView.this.adFinished) {
                        BVideoPlayView.this.playPauseButton.setImageResource(R.drawable.watch_video_icon_start_play_small);
                        BVideoPlayView.this.centerPlayButton.setVisibility(View.VISIBLE);
                        BVideoPlayView.this.videoView.setClickable(false);
                        BVideoPlayView.this.docNameText.setVisibility(View.VISIBLE);
                        BVideoPlayView.this.showCover();
                    }
                    break;
                case MSG_ON_PREPARED:
                    if (BVideoPlayView.this.isFullscreen) {
                        BVideoPlayView.this.clearState();
                    }
                    break;
                // Ad overlay visibility is switched through messages so callers off the main
                // thread can request it.
                case MSG_SHOW_AD:
                    BVideoPlayView.this.adOverlay.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_AD:
                    BVideoPlayView.this.adOverlay.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Set by a resolution tab switch and consumed by the MSG_COMPLETE case, which then re-prepares
     * instead of stopping.
     */
    private boolean needsSeekRestore;
    /**
     * Gates most clicks and tap-to-show-controls. The constructor derives it from posterUrl, which
     * is "" at that point, so it starts true.
     */
    private boolean adFinished;
    private BVideoPlayView.AdCountDownTimer adTimer;
    private String sourceCache;
    /**
     * When non-empty, PrepareHandler passes videoSource and this value together through
     * setVideoSourcePair instead of setVideoPath.
     */
    private String backupSource;
    /**
     * Receives events from the ask dialog. Typed text is mirrored into askInput. onSend forwards
     * non-empty text to askListener with index 0, or shows an error toast when no listener is set.
     * Both send and cancel clear the field.
     */
    CommentDialogListener askCallback = new CommentDialogListener() {
        @Override
        public void onLayoutReady(ViewGroup root) {

        }

        @Override
        public void onTextChanged(String text) {
            BVideoPlayView.this.askInput.setText(text);
        }

        @Override
        public void onSend(String textResult) {
            // Empty text is not sent, but the field is still cleared and unfocused below.
            if (!TextUtils.isEmpty(textResult)) {
                if (BVideoPlayView.this.askListener != null) {
                    BVideoPlayView.this.askListener.onItemClick(textResult, 0);
                } else {
                    ToastUtils.showError("发送失败");
                }
            }

            BVideoPlayView.this.askInput.setText("");
            BVideoPlayView.this.askInput.clearFocus();
        }

        @Override
        public void onCancel() {
            BVideoPlayView.this.askInput.setText("");
            BVideoPlayView.this.askInput.clearFocus();
        }
    };

    /**
     * Field initialisers run before this body, so posterUrl is already "" when adFinished is
     * computed from it. initViews comes last because it needs the inflated layout and starts the
     * prepare thread.
     */
    public BVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.playerState = BVideoPlayView.PlayerState.PLAYER_IDLE;
        this.screenMode = ScreenMode.SCREEN_SHRINK;
        this.viewStyle = STYLE_PLAIN;
        this.adFinished = TextUtils.isEmpty(this.posterUrl);
        this.needsSeekRestore = false;
        this.sourceCache = "";
        this.backupSource = null;
        this.initViews(context);
    }

    private void clearState() {
    }

    /**
     * Shows the ad overlay and loads the poster into coverImage with Glide. The six-second
     * countdown, which ticks each second, starts only once the image is ready. If loading fails,
     * the overlay is hidden, adFinished is set and a prepare is queued at once. Either way
     * playback is prepared: directly on failure, or from AdCountDownTimer.onFinish. Returning
     * false from both callbacks lets Glide finish its normal handling of the target.
     */
    private void loadPoster(String posterUrl) {
        adTimer = new BVideoPlayView.AdCountDownTimer(6000L, 1000L);
        adOverlay.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(docNameText.getText().toString())) {
            docNameText.setVisibility(View.VISIBLE);
        }

        RequestListener logoListener = new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                BVideoPlayView.this.adOverlay.setVisibility(View.GONE);
                BVideoPlayView.this.docNameText.setVisibility(View.GONE);
                BVideoPlayView.this.adFinished = true;
                // Message 0 here is MSG_PREPARE on the prepare thread, not the "show controls"
                // code of uiHandler.
                BVideoPlayView.this.prepareHandler.sendEmptyMessage(0);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                BVideoPlayView.this.adTimer.start();
                return false;
            }
        };
        Glide.with(this.getContext()).load(posterUrl).listener(logoListener).apply(ImageLoader.scaledOptions(0, ImageView.ScaleType.FIT_CENTER)).into(coverImage);

    }

    /**
     * Used by the double-tap gesture. Pausing saves the current position into seekPosition so a
     * later prepare in style 2 can resume there. The document name is shown on pause only when it
     * has text.
     */
    private void togglePlayPause() {
        if (this.videoView.isPlaying()) {
            seekPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();

            this.centerPlayButton.setVisibility(View.VISIBLE);
            this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_start_play_small);
            if (!TextUtils.isEmpty(docNameText.getText().toString())) {
                docNameText.setVisibility(View.VISIBLE);
            }
        } else {
            this.videoView.start();
            this.centerPlayButton.setVisibility(View.GONE);
            this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
            docNameText.setVisibility(View.GONE);
        }

    }

    /**
     * Multiplies by 100 and formats with no decimals and no percent sign, using DecimalFormat's
     * default half-even rounding: 0.456 gives "46", 1.0 gives "100".
     */
    public static String formatPercent(double fraction) {
        DecimalFormat format = new DecimalFormat("0");
        return format.format(fraction * 100);
    }

    /**
     * The layout must be inflated before any findViewById. The access key is set on
     * BDCloudVideoView before this view configures it. Player listeners are attached before any
     * prepare can run, and the prepare thread is started last so prepareHandler exists before any
     * click can send MSG_PREPARE.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        this.appContext = context;
        LayoutInflater.from(context).inflate(R.layout.hx_player_base_view, this);
        BDCloudVideoView.setAK(Constants.ACCESS_KEY);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 当前管理的音量最大值
        videoView = this.findViewById(R.id.player_video_view);
        placeholderImage = this.findViewById(R.id.iv_player_video_placeholder);
        controlPanel = this.findViewById(R.id.control_panel);

        playPauseButton = this.findViewById(R.id.control_play_pause);
        centerPlayButton = this.findViewById(R.id.control_center_play);
        currentTimeText = this.findViewById(R.id.statistic_current_time_textview);
        durationText = this.findViewById(R.id.statistic_duration_textview);
        expandButton = this.findViewById(R.id.control_expand_switch);
        shrinkButton = this.findViewById(R.id.control_shrink_switch);
        progressSeekBar = this.findViewById(R.id.bottom_view_seek_bar);
        videoListButton =  findViewById(R.id.tv_videolist);
        controlButton =  this.findViewById(R.id.tv_control);
        resolutionText = this.findViewById(R.id.statistic_mTextViewFor_sd);
        replayButton = this.findViewById(R.id.statistic_mTextViewFor_replay);
        extraButton = this.findViewById(R.id.iv_extra);
        resolutionToggle = this.findViewById(R.id.tv_resolution);
        firstResolutionTab =  this.findViewById(R.id.first_tab);
        secondResolutionTab = this.findViewById(R.id.second_tab);
        resolutionPanel = this.findViewById(R.id.common_view_bottom_widgets);
        bottomControls =  this.findViewById(R.id.contro_bottom_rl);
        backButton =  this.findViewById(R.id.back);
        moreButton = this.findViewById(R.id.contro_btn_more);
        collectButton = this.findViewById(R.id.contro_btn_fav);
        controlExpandButton = this.findViewById(R.id.contro_btn_expand);
        seekOverlay = this.findViewById(R.id.fl_gesture_layout);
        gestureIcon = this.findViewById(R.id.iv_gesture_icon);
        gestureProgress = this.findViewById(R.id.pb_bright);
        gestureText = this.findViewById(R.id.tv_seek_text);
        unusedSlot = this.findViewById(R.id.rl_player_container);
        contentPanel = this.findViewById(R.id.content_panel);
        popupPanel = this.findViewById(R.id.popup_panel);
        resolutionList = this.findViewById(R.id.list_video_resolution);
        previousButton = this.findViewById(R.id.previous_product);
        nextButton =  this.findViewById(R.id.next_product);
        popupToggleButton = this.findViewById(R.id.more_product);
        adOverlay = this.findViewById(R.id.rl_ad);
        coverImage = this.findViewById(R.id.iv_ad_picture);
        adCountdownText =  this.findViewById(R.id.tv_ad_secondes_counter);
        docNameText = this.findViewById(R.id.doc_name);
        unusedSlotTwo =  this.findViewById(R.id.rl_operation_new_info);
        askInput= this.findViewById(R.id.toolbar_box);
        askSendButton = this.findViewById(R.id.tv_ask);
        // Brightness uses a 0 to 100 scale. Volume and seek gestures change this maximum before
        // drawing.
        gestureProgress.setMax(100);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal list for the resolution popup panel.
        resolutionList.setLayoutManager(layoutManager);
        this.clearState();
        bindClickListeners();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayerStateListener(this);
        videoView.setVideoScalingMode(3);
        // Every touch on the video surface goes to onTouchGesture, which returns true and so
        // consumes it.
        videoView.setOnTouchListener((view, motionEvent) -> onTouchGesture(view, motionEvent));
        videoView.setDecodeMode(0);
        // Background thread for PrepareHandler, so the blocking wait on syncLock and setVideoPath
        // run off the main thread. onAttachedToWindow recreates it after a detach has quit it.
        eventThread = new HandlerThread("event handler thread");
        eventThread.start();
        prepareHandler = new BVideoPlayView.PrepareHandler(eventThread.getLooper());
    }

    /**
     * Two modes. When controls are locked, only ACTION_DOWN is handled: it toggles the controls,
     * and a second tap within 1000 ms toggles play/pause. Unlocked, a second down within 400 ms
     * toggles play/pause; a lift with under 10 px of travel toggles the controls; a vertical drag
     * changes volume on the right half or brightness on the left half; a horizontal drag seeks in
     * style 2.
     */
    private boolean onTouchGesture(View view, MotionEvent motionEvent) {
        if (this.controlsLocked) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.showControls();
                // Example: taps at 0 ms and 700 ms toggle play/pause in locked mode. In unlocked
                // mode 700 exceeds 400, so the second tap only records its time.
                if (System.currentTimeMillis() - this.lastTapTime < 1000L) {
                    this.togglePlayPause();
                    return true;
                }

                this.lastTapTime = System.currentTimeMillis();
                return true;
            }
        } else {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownX = motionEvent.getX();
                    this.lastTouchY = this.touchDownY = motionEvent.getY();
                    this.lastTouchX = this.touchDownX;
                    // Clears the seek accumulators so each new drag starts from the player's
                    // current position.
                    this.seekTarget = 0;
                    this.seekDuration = 0;
                    this.seekStartPosition = 0;
                    // On a double tap the method returns before lastTapTime is updated, so the
                    // timestamp still belongs to the first tap.
                    if (System.currentTimeMillis() - this.lastTapTime < 400L) {
                        this.togglePlayPause();
                        return true;
                    }

                    this.lastTapTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    this.seekOverlay.setVisibility(View.GONE);
                    // A lift within 10 px of the down point on both axes counts as a tap, and only
                    // after the ad has finished.
                    if (this.adFinished && Math.abs(this.touchDownY - motionEvent.getY()) < 10.0F && Math.abs(this.touchDownX - motionEvent.getX()) < 10.0F) {
                        this.showControls();
                    }

                    if (this.resolutionMenu != null && this.resolutionMenu.isShowing()) {
                        this.resolutionMenu.hide();
                    }

                    // seekDuration is nonzero only if a horizontal seek began during this gesture,
                    // so taps and vertical drags never seek.
                    if (this.seekDuration != 0) {
                        this.setProgress(this.seekTarget);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.currentTouchY = motionEvent.getY();
                    this.currentTouchX = motionEvent.getX();
                    // Vertical gesture: total vertical travel over 10 px, this step more vertical
                    // than horizontal, and the whole gesture more vertical than horizontal.
                    if (Math.abs(this.touchDownY - this.currentTouchY) > 10.0F && Math.abs(this.lastTouchY - this.currentTouchY) > Math.abs(this.lastTouchX - this.currentTouchX) && Math.abs(this.touchDownY - this.currentTouchY) > Math.abs(this.touchDownX - this.currentTouchX)) {
                        // getWidth() >> 1 is half the width. The start position picks the side, so
                        // a drag that crosses the middle keeps its control.
                        if (this.touchDownX > this.getWidth() >> 1) {
                            // The delta is positive when the finger moves up (y decreases), which
                            // raises the volume.
                            this.setVolume(this.lastTouchY - this.currentTouchY);
                        } else if (this.touchDownX <= this.getWidth() >> 1 && Math.abs(this.lastTouchY - this.currentTouchY) > 1.0F) {
                            this.setLight(this.lastTouchY - this.currentTouchY);
                        }
                    } else if (Math.abs(this.touchDownY - this.currentTouchY) > 10.0F && Math.abs(this.touchDownY - this.currentTouchY) * 2.0F < Math.abs(this.touchDownX - this.currentTouchX)) {
                        if (this.viewStyle == 2) {
                            // Steps of 3 px or less are ignored. lastTouch is still updated below,
                            // so those pixels are not counted later.
                            if (Math.abs(this.lastTouchX - this.currentTouchX) > 3.0F) {
                                if (this.seekDuration == 0) {
                                    this.seekDuration = this.videoView.getDuration();
                                    this.seekStartPosition = this.videoView.getCurrentPosition();
                                }

                                if (this.seekTarget == 0) {
                                    // The float step is truncated to whole pixels before scaling,
                                    // and each pixel is one second. Example: start 60000 ms, move
                                    // 5.7 px right, (int) 5.7 = 5, target 65000 ms.
                                    this.seekTarget = this.seekStartPosition + (int) (this.currentTouchX - this.lastTouchX) * 1000;
                                } else {
                                    this.seekTarget += (int) (this.currentTouchX - this.lastTouchX) * 1000;
                                }

                                // Clamps the target to the range 0 to the duration in
                                // milliseconds.
                                if (this.seekTarget > this.seekDuration) {
                                    this.seekTarget = this.seekDuration;
                                } else if (this.seekTarget < 0) {
                                    this.seekTarget = 0;
                                }

                                this.updateSeekOverlay(this.seekDuration, this.seekTarget);
                            }
                        } else {
                            // Styles other than 2 show no seek bar, so a horizontal drag only
                            // shows a warning toast.
                            ToastUtils.showWarning("当前视频不支持播放进度调节");
                        }
                    }

                    // Stores this event as the previous one for the next move's step deltas.
                    this.lastTouchY = this.currentTouchY;
                    this.lastTouchX = this.currentTouchX;
            }
        }

        return true;
    }

    private void onVideoItemSelected(videoModule videoItem, int position) {
        // no media player listener is ever set, so handling the selection fails here
        throw null;
    }

    /**
     * Seeks to the start and clears the saved position so a later prepare does not jump back.
     * Pending ticks are removed before one is sent, so only one progress loop runs.
     */
    private void replay() {
        this.videoView.seekTo(0);
        this.seekPosition = 0;
        this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        this.uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

    }

    private void releaseVideoView() {
        this.videoView.release();
    }

    /**
     * Runs on the main thread through onPlayerStateChanged. The resolution button is enabled only
     * once the player is prepared. PREPARED fills the resolution list and label, PLAYING starts
     * the progress loop and hides the placeholder, PAUSED stops the loop. PLAYBACK_COMPLETED
     * matches no branch and changes nothing.
     */
    private void handlePlayerState(BDCloudVideoView.VideoState state) {
        if (state == BDCloudVideoView.VideoState.STATE_ERROR) {
            this.centerPlayButton.setVisibility(View.VISIBLE);
            this.resolutionText.setEnabled(false);
        } else if (state == BDCloudVideoView.VideoState.STATE_IDLE) {
            this.resolutionText.setEnabled(false);
        } else if (state == BDCloudVideoView.VideoState.STATE_PREPARING) {
            this.resolutionText.setEnabled(false);
        } else if (state == BDCloudVideoView.VideoState.STATE_PREPARED) {
            this.resolutionText.setEnabled(true);
            String[] variantInfo = this.videoView.getVariantInfo();
            setAvailableResolution(variantInfo);
            // Builds "widthxheight" for describeResolution. Example: 1280 by 720 gives "1280x720"
            // and the label "720P".
            String resolution = this.videoView.getVideoWidth() + "x" + this.videoView.getVideoHeight();
            resolutionText.setText(describeResolution(resolution));
        } else if (state != BDCloudVideoView.VideoState.STATE_PLAYBACK_COMPLETED) {
            if (state == BDCloudVideoView.VideoState.STATE_PLAYING) {
                this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                this.uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                this.centerPlayButton.setVisibility(View.GONE);
                this.placeholderImage.setVisibility(View.GONE);

            } else if (state == BDCloudVideoView.VideoState.STATE_PAUSED) {
                this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }
        }

    }

    /**
     * Requires hostActivity to be a FragmentActivity set through setActivity. The dialog starts
     * with the current field text and reports back through askCallback.
     */
    private void onAskClicked(View view) {
        SearchDialogFragment.Companion.newInstance(this.askInput.getText().toString(), "提问", this.askCallback, true)
                .show(((FragmentActivity) this.hostActivity).getSupportFragmentManager(), "FullSheetDialogFragment");
    }

    /**
     * Stores 2, which is not below 1, so setScreenStates never shows the volume/brightness tip
     * again. The overlay is then hidden through uiHandler.
     */
    private void onTipDismissed(View view) {
        HxPrefs.putInt(Constants.VIDEO_OPERATION_VOICE_LIGHT_INT, 2);
        this.uiHandler.sendEmptyMessage(MSG_HIDE_AD);
    }

    /**
     * Marks the press guide as seen and replaces it with the volume/brightness tip, so the two
     * tips run one after the other in the same overlay.
     */
    private void onOperationTipClicked(View view) {
        HxPrefs.putInt(Constants.VIDEO_OPERATION_PRESS_INT, 2);
        this.setOperationTips(1);
    }

    /**
     * Returns 0 when the setting is missing. setLight divides the result by 255 to get a window
     * brightness value.
     */
    private int getSystemBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(this.hostActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return brightness;
    }

    /**
     * Must run on the main thread; setProgress posts it there. Clearing seekPosition stops a later
     * prepare from seeking back to an older position. The replay button appears only in expanded
     * mode and beyond 10 ms: 5000 shows it, 0 hides it.
     */
    private void seekToPosition(int position) {
        Log.d(this.logTag, "setProgress: " + position);
        this.videoView.seekTo(position);
        this.seekPosition = 0;
        this.uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if (position > 10 && this.screenMode == ScreenMode.SCREEN_EXPEND) {
            this.replayButton.setVisibility(View.VISIBLE);
        } else {
            this.replayButton.setVisibility(View.GONE);
        }

    }

    /**
     * Routes every control to onClick, except the ask field, which opens the ask dialog instead.
     * setOperationTips later replaces the cover image's listener.
     */
    private void bindClickListeners() {
        this.replayButton.setOnClickListener(this);
        this.resolutionText.setOnClickListener(this);
        this.videoListButton.setOnClickListener(this);
        this.extraButton.setOnClickListener(this);
        this.shrinkButton.setOnClickListener(this);
        this.expandButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.centerPlayButton.setOnClickListener(this);
        this.resolutionToggle.setOnClickListener(this);
        this.firstResolutionTab.setOnClickListener(this);
        this.secondResolutionTab.setOnClickListener(this);
        this.progressSeekBar.setOnSeekBarChangeListener(this);
        this.backButton.setOnClickListener(this);
        this.collectButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.popupToggleButton.setOnClickListener(this);
        this.coverImage.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.askSendButton.setOnClickListener(this);
        this.controlButton.setOnClickListener(this);
        this.askInput.setOnClickListener((android.view.View view) -> {
            onAskClicked(view);
        });
    }

    /**
     * Acts as a toggle. If the panel or the lock button is visible, the controls are hidden.
     * Otherwise they are shown and a hide is scheduled 1500 ms later; any earlier pending hide is
     * removed first, so the delay restarts on each show.
     */
    private void showControls() {
        if (this.controlPanel.getVisibility() == View.VISIBLE) {
            this.uiHandler.sendEmptyMessage(111);
        } else if (this.controlButton.getVisibility() == View.VISIBLE) {
            this.uiHandler.sendEmptyMessage(111);
        } else {
            this.uiHandler.sendEmptyMessage(0);
            this.uiHandler.removeMessages(111);
            this.uiHandler.sendEmptyMessageDelayed(111, 1500L);
        }
    }

    /**
     * Shows the drag-seek overlay with the progress bar in milliseconds and a "current/total"
     * label. Example: duration 3725000 and progress 65000 give 3725 s, or 1 h 2 min 5 s, so the
     * label reads "00:01:05/01:02:05".
     */
    private void updateSeekOverlay(int duration, int progress) {
        this.seekOverlay.setVisibility(View.VISIBLE);
        this.gestureIcon.setVisibility(View.INVISIBLE);
        this.gestureProgress.setVisibility(View.VISIBLE);
        int totalSeconds = duration / 1000;
        int totalHours = totalSeconds / 3600;
        int totalMinutes = totalSeconds % 3600 / 60;
        int totalRestSeconds = totalSeconds % 60;
        String totalTime;
        if (totalHours != 0) {
            totalTime = String.format(Locale.CHINA, "%02d:%02d:%02d", totalHours, totalMinutes, totalRestSeconds);
        } else {
            totalTime = String.format(Locale.CHINA, "%02d:%02d", totalMinutes, totalRestSeconds);
        }

        int currentSeconds = progress / 1000;
        int currentHours = currentSeconds / 3600;
        int currentMinutes = currentSeconds % 3600 / 60;
        int currentRestSeconds = currentSeconds % 60;
        String currentTime;
        // the hour field is shown whenever the total duration has hours
        if (totalHours != 0) {
            currentTime = String.format(Locale.CHINA, "%02d:%02d:%02d", currentHours, currentMinutes, currentRestSeconds);
        } else {
            currentTime = String.format(Locale.CHINA, "%02d:%02d", currentMinutes, currentRestSeconds);
        }

        this.gestureProgress.setMax(duration);
        // The animated setProgress overload exists only from API 24 (N), so older versions set the
        // value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.gestureProgress.setProgress(progress, true);
        } else {
            this.gestureProgress.setProgress(progress);
        }

        this.gestureText.setText(String.format(Locale.CHINA, "%s/%s", currentTime, totalTime));
    }

    /**
     * Shows or hides the ask bar row; setScreenStates calls it with the expand state.
     */
    private void setBottomBarVisible(boolean visible) {
        if (visible) {
            this.unusedSlotTwo.setVisibility(View.VISIBLE);
        } else {
            this.unusedSlotTwo.setVisibility(View.GONE);
        }

    }

    /**
     * msgId 0 shows and any other value hides. When locked, only the lock button changes. In
     * fullscreen the panel stays hidden and the center play button reflects the playing state.
     * Otherwise the panel follows msgId. In both branches the bottom bar and lock button show only
     * in expanded mode.
     */
    private void setControlVisibility(int msgId) {
        if (this.controlsLocked) {
            if (msgId == 0) {
                this.controlButton.setVisibility(View.VISIBLE);
            } else {
                this.controlButton.setVisibility(View.GONE);
            }
            return;
        }

        if (this.isFullscreen) {
            this.controlPanel.setVisibility(View.GONE);
            this.controlButton.setVisibility(View.VISIBLE);
            if (msgId == 0) {
                if (!this.videoView.isPlaying()) {
                    this.centerPlayButton.setVisibility(View.VISIBLE);
                }

                if (this.screenMode == ScreenMode.SCREEN_EXPEND) {
                    bottomControls.setVisibility(View.VISIBLE);
                    this.controlButton.setVisibility(View.VISIBLE);
                } else {
                    this.controlButton.setVisibility(View.GONE);
                    this.bottomControls.setVisibility(View.GONE);
                }
            } else {
                this.bottomControls.setVisibility(View.GONE);
                this.controlButton.setVisibility(View.GONE);
                if (this.centerPlayButton != null) {
                    if (this.videoView.isPlaying()) {
                        this.centerPlayButton.setVisibility(View.GONE);
                    } else {
                        this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
                        this.centerPlayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            this.contentPanel.setVisibility(View.GONE);
            if (msgId == 0) {
                this.controlPanel.setVisibility(View.VISIBLE);
                if (this.screenMode == ScreenMode.SCREEN_EXPEND) {
                    this.controlButton.setVisibility(View.VISIBLE);
                    this.bottomControls.setVisibility(View.VISIBLE);
                } else {
                    this.bottomControls.setVisibility(View.GONE);
                }
            } else {
                this.controlButton.setVisibility(View.GONE);
                this.controlPanel.setVisibility(View.GONE);
                this.bottomControls.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Hours appear only when this value reaches an hour: 3725000 gives "01:02:05", 65000 gives
     * "01:05". The duration view gets a leading "/" so the two views read together as "01:05/…".
     */
    private void formatTime(TextView target, int msec) {
        int seconds = msec / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds %= 60;
        String csTimeText;
        if (hours > 0) {
            csTimeText = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            csTimeText = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }

        if (this.durationText == target) {
            target.setText("/" + csTimeText);
        } else {
            target.setText(csTimeText);
        }

    }

    /**
     * Receives the vertical finger delta in pixels. The delta is scaled by view width and added to
     * the brightness, then clamped to 0.1 to 1. Example: width 1080 and delta 54 add 0.05, so 0.50
     * becomes 0.55, shown as progress 55 and text "55". hostActivity must be set.
     */
    private void setLight(float volume) {
        this.seekOverlay.setVisibility(View.VISIBLE);
        this.gestureIcon.setVisibility(View.VISIBLE);
        Window window = this.hostActivity.getWindow();
        // A negative window value means the window follows the system setting, so the system
        // brightness over 255 is used instead. After the clamp the value never returns to 0, so
        // this read happens once per view.
        if (this.brightness == 0.0F) {
            float current = window.getAttributes().screenBrightness;
            this.brightness = current >= 0.0F ? current : this.getSystemBrightness() / 255.0F;
        }
        this.gestureProgress.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.gestureProgress.setProgress((int) (this.brightness * 100.0F), true);
        } else {
            this.gestureProgress.setProgress((int) (this.brightness * 100.0F));
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        Log.e("dev", "1 setLight vol=" + volume + ",f=" + this.brightness);
        this.brightness += volume / (float) this.getWidth();
        Log.e("dev", "2 setLight vol=" + volume + ",f=" + this.brightness);
        if (this.brightness > 1.0F) {
            this.brightness = 1.0F;
        } else if ((double) this.brightness <= 0.1D) {
            this.brightness = 0.1F;
        }

        // Applies only to this activity's window; the system setting is not changed.
        attributes.screenBrightness = this.brightness;
        window.setAttributes(attributes);
        this.gestureIcon.setImageDrawable(ContextCompat.getDrawable(this.appContext, R.drawable.watch_video_brightness));
        Log.e("dev", "3 setLight,f=" + this.brightness);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.gestureProgress.setProgress((int) (this.brightness * 100.0F), true);
        } else {
            this.gestureProgress.setProgress((int) (this.brightness * 100.0F));
        }
        this.gestureText.setText(formatPercent(this.brightness));
    }
    /**
     * 0 shows the poster ad with its countdown. 1 and 2 show fixed tip images without the
     * countdown and replace the cover image's click listener: tip 2 leads on to tip 1, and tip 1
     * closes the overlay.
     */
    private void setOperationTips(int status) {
        switch (status) {// 0 广告--1提示声音和亮度调整方案--2提示点击方案
            case 0:
                if (!TextUtils.isEmpty(this.posterUrl)) {
                    this.loadPoster(this.posterUrl);
                }

                this.adCountdownText.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.coverImage.setImageResource(R.drawable.watch_video_problem_loudness_bright);
                this.adCountdownText.setVisibility(View.GONE);
                this.coverImage.setOnClickListener((android.view.View view) -> {
                    onTipDismissed(view);
                });
                break;
            case 2:
                this.coverImage.setImageResource(R.drawable.watch_video_problem_guide);
                this.adCountdownText.setVisibility(View.GONE);
                this.coverImage.setOnClickListener((android.view.View view) -> {
                    onOperationTipClicked(view);
                });
        }

    }

    /**
     * Only every sixth call acts: calls one to five raise the counter to 5, and the sixth resets
     * it and moves the volume one step. A positive delta raises, a negative one lowers, and zero
     * only refreshes the overlay. Flag 0 means no system volume UI is shown.
     */
    private void setVolume(float volume) {
        Log.e("MMMM", "滑动速度=" + volume);
        if (this.volumeStepCount < 5) {
            this.volumeStepCount += 1;
        } else {
            this.volumeStepCount = 0;
            this.seekOverlay.setVisibility(View.VISIBLE);
            this.gestureIcon.setVisibility(View.VISIBLE);
            if (volume > 0.0F) {
                this.audioManager.adjustStreamVolume(3, AudioManager.ADJUST_RAISE, 0);
            } else if (volume < 0.0F) {
                this.audioManager.adjustStreamVolume(3, AudioManager.ADJUST_LOWER, 0);
            }

            double currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: max 15 and current 9 give 0.6, the low-volume icon, progress 9 and text
            // "60".
            double percent = currentVolume / this.maxVolume;
            if (percent == 0.0D) {
                this.gestureIcon.setImageDrawable(ContextCompat.getDrawable(this.appContext, R.drawable.watch_video_ic_volume_off));
            } else if (percent == 1.0D) {
                this.gestureIcon.setImageDrawable(ContextCompat.getDrawable(this.appContext, R.drawable.watch_video_ic_volume));
            } else {
                this.gestureIcon.setImageDrawable(ContextCompat.getDrawable(this.appContext, R.drawable.watch_video_volume_down));
            }

            this.gestureProgress.setMax((int) this.maxVolume);
            if (Build.VERSION.SDK_INT >= 24) {
                this.gestureProgress.setProgress((int) currentVolume, true);
            } else {
                this.gestureProgress.setProgress((int) currentVolume);
            }

            this.gestureText.setText("" + formatPercent(percent));
        }

    }

    /**
     * Uses the text before the first comma, splits it on x or X, and buckets the height.
     * "1920x1080" gives "1080P". "1280x720" gives "720P" because 720 ≤ 800. Null input, a
     * non-numeric height, a height ≤ 0 or a part count other than 2 keep the default label, since
     * any exception is caught.
     */
    public String describeResolution(String resolution) {
        String result = "未知";

        try {
            String[] items = resolution.trim().split(",");
            if (items[0].length() > 0) {
                items = items[0].trim().split("[xX]");
                if (items.length == 2) {
                    int height = Integer.parseInt(items[1]);
                    if (height > 0) {
                        if (height <= 120) {
                            result = "120P";
                        } else if (height <= 240) {
                            result = "240P";
                        } else if (height <= 360) {
                            result = "360P";
                        } else if (height <= 480) {
                            result = "480P";
                        } else if (height <= 800) {
                            result = "720P";
                        } else if (height <= 2000) {
                            result = "1080P";
                        } else if (height <= 4000) {
                            result = "2k";
                        } else {
                            result = "4k";
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(this.logTag, "getDescriptionOfResolution exception:" + e.getMessage());
        }

        Log.d(this.logTag, "getDescriptionOfResolution orig=" + resolution + ";result=" + result);
        return result;
    }

    /**
     * Shows the placeholder image over the video and hides the content panel.
     */
    public void showCover() {
        this.placeholderImage.setVisibility(View.VISIBLE);
        this.contentPanel.setVisibility(View.GONE);

    }

    /**
     * May be called from the player's thread, so the state is posted to the main looper before any
     * view changes.
     */
    @Override
    public void onPlayerStateChanged(BDCloudVideoView.VideoState videoState) {
        Log.d(this.logTag, "onPlayerStateChanged: " + videoState);
        Log.d(this.logTag, "mediaPlayerListenr == null: ");
        this.uiHandler.post(() -> {
            BVideoPlayView.this.handlePlayerState(videoState);
        });
    }

    public String[] getAvailableResolution() {
        return this.availableResolutions;
    }

    /**
     * Returns 0 before the video view exists; otherwise the player's duration in milliseconds.
     */
    public int getDuring() {
        return this.videoView != null ? this.videoView.getDuration() : 0;
    }

    public SeekBar getmProgressSeekBar() {
        return this.progressSeekBar;
    }

    public List<videoModule> getmVideoList() {
        return this.videoList;
    }

    public String getmVideoSource() {
        return this.videoSource;
    }


    /**
     * The ask send button works even during the ad. The video list button opens a side menu
     * whenever there is more than one video; a new RecyclerView and SideMenu are built on each
     * click, at half the screen width. All other controls act only after adFinished is true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ask) {
            if (this.askInput.getText().length() > 0 && this.askListener != null) {
                String textToSend = this.askInput.getText().toString();
                this.askListener.onItemClick(textToSend, 0);
                this.askInput.setText("");
                this.askInput.clearFocus();
            }
        } else {
            if (view.getId() == R.id.tv_videolist && this.videoList != null && this.videoList.size() > 1) {
                RecyclerView contentView = new RecyclerView(this.appContext);
                // Requires hostActivity from setActivity, since SideMenu attaches to that
                // activity.
                contentView.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.transparent_99));
                contentView.setPadding(20, 20, 20, 20);
                this.resolutionMenu = SideMenu.create(this.hostActivity, SideMenu.Side.RIGHT);
                this.resolutionMenu.attach(this.hostActivity, contentView);
                contentView.setLayoutManager(new LinearLayoutManager(this.appContext));
                this.resolutionMenu.setMenuWidth(AppUtils.getScreenWidth(this.hostActivity) / 2);
                contentView.setAdapter(new VideoAdapter(this.appContext, this.videoList, "black", (module, index) -> {
                    onVideoItemSelected(module, index);
                }));
                this.resolutionMenu.show();
            }

            if (this.adFinished) {
                switch (view.getId()) {
                    case R.id.control_expand_switch:
                        Log.d(this.logTag, "btn_expand");
                        this.screenMode = ScreenMode.SCREEN_EXPEND;
                        setExpendBtn(true);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    // Idle queues a prepare. Completed goes back to idle and queues a prepare.
                    // Playing pauses and saves the position. Any other state, such as prepared or
                    // paused, resumes with start.
                    case R.id.control_play_pause:
                        this.videoView.setVisibility(View.VISIBLE);
                        if (this.playerState == BVideoPlayView.PlayerState.PLAYER_IDLE) {
                            // Removes a pending prepare so repeated taps queue only one
                            // MSG_PREPARE.
                            if (prepareHandler.hasMessages(MSG_PREPARE)) {
                                prepareHandler.removeMessages(MSG_PREPARE);
                            }

                            this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                            this.docNameText.setVisibility(View.GONE);
                        } else if (this.playerState == BVideoPlayView.PlayerState.PLAYER_COMPLETED) {
                            this.playerState = BVideoPlayView.PlayerState.PLAYER_IDLE;
                            if (prepareHandler.hasMessages(MSG_PREPARE)) {
                                prepareHandler.removeMessages(MSG_PREPARE);
                            }

                            this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                            this.docNameText.setVisibility(View.GONE);
                        } else if (this.videoView.isPlaying()) {
                            seekPosition = this.videoView.getCurrentPosition();
                            this.videoView.pause();
                            this.centerPlayButton.setVisibility(View.VISIBLE);
                            this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_start_play_small);
                            if (!TextUtils.isEmpty(docNameText.getText().toString())) {
                                docNameText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            this.videoView.start();
                            this.centerPlayButton.setVisibility(View.GONE);
                            this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                            this.docNameText.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                    case R.id.control_shrink_switch:
                        this.screenMode = ScreenMode.SCREEN_SHRINK;
                        setExpendBtn(false);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    case R.id.back:
                        this.screenMode = ScreenMode.SCREEN_SHRINK;
                        setExpendBtn(false);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    case R.id.contro_btn_expand:
                        Log.d(this.logTag, "contro_btn_expand");
                        this.screenMode = ScreenMode.SCREEN_EXPEND;
                        setExpendBtn(true);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    // Switching to a different source saves the position, resets the player and
                    // sets needsSeekRestore, so the MSG_COMPLETE case re-prepares with the new
                    // source. Choosing the current source only recolours the tabs. The panel
                    // closes either way.
                    case R.id.first_tab:
                        if (this.tabSources != null && !TextUtils.equals(this.videoSource, this.tabSources[0])) {
                            this.needsSeekRestore = true;
                            this.seekPosition = this.videoView.getCurrentPosition();
                            this.videoView.reset();
                            this.videoSource = this.tabSources[0];
                        }
                        firstResolutionTab.setTextColor(this.getResources().getColor(R.color.yellow_ff));
                        secondResolutionTab.setTextColor(this.getResources().getColor(R.color.video_btn_white));
                        resolutionPanel.setVisibility(View.GONE);
                        break;
                    case R.id.second_tab:
                        if (this.tabSources != null && !TextUtils.equals(this.videoSource, this.tabSources[1])) {
                            this.needsSeekRestore = true;
                            this.seekPosition = this.videoView.getCurrentPosition();
                            this.videoView.reset();
                            this.videoSource = this.tabSources[1];
                        }

                        secondResolutionTab.setTextColor(this.getResources().getColor(R.color.yellow_ff));
                        firstResolutionTab.setTextColor(this.getResources().getColor(R.color.video_btn_white));
                        resolutionPanel.setVisibility(View.GONE);
                        break;
                    // Does nothing when there is no source. Otherwise it runs the same state steps
                    // as the play/pause button. Afterwards the small button always shows the pause
                    // icon, and the center button is hidden only if playback is actually running.
                    case R.id.control_center_play:
                        if (TextUtils.isEmpty(this.videoSource)) {
                            // no player click listener is ever set, so there is nothing to notify here
                            break;
                        }

                        this.placeholderImage.setVisibility(View.GONE);
                        if (this.playerState == BVideoPlayView.PlayerState.PLAYER_COMPLETED) {
                            this.playerState = BVideoPlayView.PlayerState.PLAYER_IDLE;
                            if (prepareHandler.hasMessages(MSG_PREPARE)) {
                                prepareHandler.removeMessages(MSG_PREPARE);
                            }

                            this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
                        } else if (this.playerState == BVideoPlayView.PlayerState.PLAYER_IDLE) {
                            if (prepareHandler.hasMessages(MSG_PREPARE)) {
                                prepareHandler.removeMessages(MSG_PREPARE);
                            }

                            this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
                        } else if (this.videoView.isPlaying()) {
                            seekPosition = this.videoView.getCurrentPosition();
                            this.videoView.pause();
                            this.centerPlayButton.setVisibility(View.VISIBLE);
                            this.centerPlayButton.setImageResource(R.drawable.watch_video_icon_center_play);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_start_play_small);
                            if (!TextUtils.isEmpty(docNameText.getText().toString())) {
                                docNameText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            this.videoView.start();
                            this.centerPlayButton.setVisibility(View.GONE);
                            this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                            this.docNameText.setVisibility(View.GONE);
                        }

                        this.playPauseButton.setImageResource(R.drawable.watch_video_icon_pause);
                        if (this.videoView.isPlaying()) {
                            this.centerPlayButton.setVisibility(View.GONE);
                        }
                        break;
                    // Opens or closes the resolution tab panel.
                    case R.id.tv_resolution:
                        if (this.resolutionPanel.getVisibility() == View.GONE) {
                            this.resolutionPanel.setVisibility(View.VISIBLE);
                        } else {
                            this.resolutionPanel.setVisibility(View.GONE);
                        }
                        break;
                    // Needs a context that is an Activity containing rl_video_root. The popup
                    // index is passed both to selectResolution and to availableResolutions; both
                    // use the order from getVariantInfo, because setAvailableResolution maps each
                    // entry at the same index.
                    case R.id.statistic_mTextViewFor_sd:
                        if (this.availableResolutions != null && this.availableResolutions.length > 0) {
                            android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (BVideoPlayView.this.videoView != null) {
                                        BVideoPlayView.this.videoView.selectResolution(position);
                                        BVideoPlayView.this.resolutionText.setText(BVideoPlayView.this.availableResolutions[position]);
                                    }

                                }
                            };
                            // The popup is anchored to rl_video_root, looked up in the host
                            // activity's layout.
                            ChoicePopup.create((Activity) this.getContext(), this.availableResolutions, itemClickListener).showAt(((Activity) this.getContext()).findViewById(R.id.rl_video_root));
                        } else {
                            // Shown when fewer than two variants were reported, since
                            // setAvailableResolution keeps only lists of two or more.
                            Toast.makeText(this.getContext(), "该视频不是多码率视频(m3u8 master url)", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.statistic_mTextViewFor_replay:
                        this.uiHandler.post(() -> {
                            BVideoPlayView.this.replay();
                        });
                        break;
                    // When locked, the frame icon is set and the controls are toggled. Otherwise
                    // the lock icon is set and the panel and bottom bar are hidden.
                    case R.id.tv_control:
                        if (this.controlsLocked) {
                            this.controlButton.setImageResource(R.drawable.watch_video_screen_frame);
                            this.showControls();
                            // no player click listener is ever set, so there is nothing to notify here
                            break;
                        }
                        this.controlButton.setImageResource(R.drawable.watch_video_screen_lock);
                        this.controlPanel.setVisibility(View.GONE);
                        this.bottomControls.setVisibility(View.GONE);
                        // no player click listener is ever set, so there is nothing to notify here
                        break;
                    // INVISIBLE keeps the panel's layout space while it is hidden.
                    case R.id.more_product:
                        if (this.popupPanel.getVisibility() == View.VISIBLE) {
                            this.popupPanel.setVisibility(View.INVISIBLE);
                        } else {
                            this.popupPanel.setVisibility(View.VISIBLE);
                        }
                }
            } else {
                if (view.getId() == R.id.control_center_play) {
                    // no player click listener is ever set, so notifying it fails here
                    throw null;
                }
            }
        }

    }

    /**
     * Wakes a prepare thread waiting on syncLock so a queued prepare can go ahead. The state is
     * set to COMPLETED, the progress loop stops, and MSG_COMPLETE does the UI work on the main
     * thread.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        synchronized (syncLock) {
            syncLock.notify();
        }
        this.playerState = BVideoPlayView.PlayerState.PLAYER_COMPLETED;
        this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        this.uiHandler.sendEmptyMessage(MSG_COMPLETE);

    }

    /**
     * Releases the video view on the main thread first, whatever the error. Without a source only
     * a toast is shown. 10000 shows the paused UI. 302 and 1000 mark the player completed, stop
     * the progress loop and show the paused UI and controls, and 1000 adds a toast. Any other code
     * wakes a waiting prepare and returns to idle. Every path returns true.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.v("dev", "onError" + what + "--" + extra);
        this.uiHandler.post(() -> {
            BVideoPlayView.this.releaseVideoView();
        });
        if (TextUtils.isEmpty(this.getmVideoSource())) {
            ToastUtils.showWarning("暂未更新，敬请期待");
            return true;
        }

        switch (what) {
            case 10000:
                this.uiHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
                return true;
            case 302:
                this.playerState = BVideoPlayView.PlayerState.PLAYER_COMPLETED;
                this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                this.uiHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
                // Message 0 on uiHandler shows the controls.
                this.uiHandler.sendEmptyMessage(0);
                return true;
            case 1000:
                this.playerState = BVideoPlayView.PlayerState.PLAYER_COMPLETED;
                this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                this.uiHandler.sendEmptyMessage(MSG_SHOW_PAUSE);
                this.uiHandler.sendEmptyMessage(0);
                ToastUtils.showWarning("不能打开此视频");
                return true;
            default:
                synchronized (syncLock) {
                    syncLock.notify();
                }
                this.playerState = BVideoPlayView.PlayerState.PLAYER_IDLE;
                this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
                return true;
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * State becomes PREPARED before start is called, and MSG_ON_PREPARED is queued after the
     * controls are shown. Playback starts here explicitly as well as through setAutoStart.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        this.playerState = BVideoPlayView.PlayerState.PLAYER_PREPARED;
        this.showControls();
        this.uiHandler.sendEmptyMessage(MSG_ON_PREPARED);
        this.videoView.start();
    }

    /**
     * Only user drags update the time text here; during playback the tick loop updates it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.formatTime(this.currentTimeText, progress);
        }

    }

    /**
     * Stops the tick loop so it cannot move the thumb while the user drags.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Seeks to the released thumb position in milliseconds and restarts the tick loop. Example:
     * releasing at 30000 seeks to 30 s, and the next tick shows "00:30".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        this.videoView.seekTo(progress);
        this.uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * Consumes every touch on this layout so it does not reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * onDetachedFromWindow quits the prepare thread, so a re-attached view needs a new thread and
     * handler before it can prepare again. The progress loop resumes only if the player is still
     * playing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.eventThread.isAlive()) {
            this.eventThread = new HandlerThread("event handler thread");
            this.eventThread.start();
            this.prepareHandler = new BVideoPlayView.PrepareHandler(this.eventThread.getLooper());
        }
        if (this.videoView.isPlaying()) {
            this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
            this.uiHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * quitSafely lets messages that are already due run and then stops the looper, so a prepare
     * queued just before detach still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        this.eventThread.quitSafely();
        super.onDetachedFromWindow();
    }

    /**
     * Needed by brightness gestures, the ask dialog and the video list side menu, which all use
     * this activity.
     */
    public void setActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setAskListener(ItemClickListener2<String> listener) {
        this.askListener = listener;
    }

    /**
     * Only lists of two or more entries replace the stored labels; null or a single entry keep the
     * previous list. Example: ["1280x720", "1920x1080"] gives ["720P", "1080P"].
     */
    public void setAvailableResolution(String[] resolution) {
        Log.d(this.logTag, "setAvailableResolution = " + Arrays.toString(resolution));
        if (resolution != null && resolution.length > 1) {
            String[] result = new String[resolution.length];

            for (int i = 0; i < resolution.length; ++i) {
                result[i] = this.describeResolution(resolution[i]);
            }

            this.availableResolutions = result;
        }

    }

    /**
     * An empty name hides the label; otherwise the text is set and the label shown.
     */
    public void setDocName(String docName) {
        if (this.docNameText != null) {
            if (TextUtils.isEmpty(docName)) {
                this.docNameText.setVisibility(View.GONE);
            } else {
                this.docNameText.setText(docName);
                this.docNameText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * true shows the video list button only when there is more than one video, and the ask bar
     * only when an ask listener is set. false hides both and closes an open side menu.
     */
    public void setExpendBtn(boolean show) {
        if (show) {
            if (this.videoList != null && this.videoList.size() > 1) {
                this.videoListButton.setVisibility(View.VISIBLE);
            } else {
                this.videoListButton.setVisibility(View.GONE);
            }

            if (this.askListener != null) {
                this.unusedSlotTwo.setVisibility(View.VISIBLE);
            }
        } else {
            this.unusedSlotTwo.setVisibility(View.GONE);
            this.videoListButton.setVisibility(View.GONE);
            if (this.resolutionMenu != null && this.resolutionMenu.isShowing()) {
                this.resolutionMenu.hide();
            }
        }

    }

    public void setMediaPlayerListenr(BVideoPlayView.MediaPlayerListener listener) {
    }

    /**
     * The image path is appended to ApiClient.uploadUrl before loading, with a placeholder
     * drawable while it loads.
     */
    public void setPlaceImageUrl(String imgUrl) {
        if (this.placeholderImage != null) {
            ImageLoader.loadRoundedWithHolder(this.appContext, ApiClient.uploadUrl + imgUrl, R.drawable.mooc_text_placeholder_small, this.placeholderImage, 2);
        }

    }

    public void setPlayerClickLinsner(BVideoPlayView.PlayerClickListener listener) {
    }

    /**
     * Stops the tick loop before posting the seek; seekToPosition restarts it on the main thread.
     */
    public void setProgress(int position) {
        this.uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (this.videoView != null) {
            this.uiHandler.post(() -> {
                BVideoPlayView.this.seekToPosition(position);
            });
        }

    }

    /**
     * 0 enters expanded mode and shows at most one tip per call, read from persisted counters.
     * With counters 0/0 the press guide shows and its counter becomes 1. On a later call, 1/0
     * shows the volume/brightness tip. Any other value returns to the shrunk layout.
     */
    public void setScreenStates(int state) {
        if (state == 0) {
            Log.d(this.logTag, "setScreenStates 0");
            this.screenMode = ScreenMode.SCREEN_EXPEND;
            int hasPressed = HxPrefs.getInt(Constants.VIDEO_OPERATION_PRESS_INT, 0);
            int hasVoiceLightTip = HxPrefs.getInt(Constants.VIDEO_OPERATION_VOICE_LIGHT_INT, 0);
            Log.d(this.logTag, "VIDEO_OPERATION_PRESS_INT = " + hasPressed + ",VIDEO_OPERATION_VOICE_LIGHT_INT=" + hasVoiceLightTip);
            if (hasPressed < 1) {
                this.uiHandler.sendEmptyMessage(MSG_SHOW_AD);

                ++hasPressed;
                HxPrefs.putInt(Constants.VIDEO_OPERATION_PRESS_INT, hasPressed);
                this.setOperationTips(2);
            } else if (hasVoiceLightTip < 1) {
                this.uiHandler.sendEmptyMessage(MSG_SHOW_AD);
                ++hasVoiceLightTip;
                HxPrefs.putInt(Constants.VIDEO_OPERATION_VOICE_LIGHT_INT, hasVoiceLightTip);
                this.setOperationTips(1);
            }

            this.setExpendBtn(true);
            this.shrinkButton.setVisibility(View.VISIBLE);
            this.expandButton.setVisibility(View.GONE);
            this.setBottomBarVisible(true);
            this.controlButton.setVisibility(View.VISIBLE);
        } else {
            this.screenMode = ScreenMode.SCREEN_SHRINK;
            this.setExpendBtn(false);
            this.shrinkButton.setVisibility(View.GONE);
            this.expandButton.setVisibility(View.VISIBLE);
            this.setBottomBarVisible(false);
            this.controlButton.setVisibility(View.GONE);
        }

    }

    /**
     * Also hides the placeholder. Style 2 shows the time texts and seek bar; any other value hides
     * them and disables drag seeking and position restore.
     */
    public void setStyle(int stype) {
        this.viewStyle = stype;
        this.placeholderImage.setVisibility(View.GONE);
        if (stype == 2) {
            this.currentTimeText.setVisibility(View.VISIBLE);
            this.durationText.setVisibility(View.VISIBLE);
            this.progressSeekBar.setVisibility(View.VISIBLE);
        } else {
            this.currentTimeText.setVisibility(View.GONE);
            this.durationText.setVisibility(View.GONE);
            this.progressSeekBar.setVisibility(View.GONE);
        }

    }

    public void setTitleName(String titleName) {
        // setCompoundDrawables uses the drawable's bounds as given, so they are set from its
        // intrinsic size first. An empty title falls back to a fixed label.
        Drawable leftDraw = this.getResources().getDrawable(R.drawable.video_back_selector);
        leftDraw.setBounds(0, 0, leftDraw.getIntrinsicWidth(), leftDraw.getIntrinsicHeight());
        this.backButton.setCompoundDrawables(leftDraw, null, null, null);
        this.backButton.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.transparent_60));
        this.backButton.setText(TextUtils.isEmpty(titleName) ? "返回" : titleName);
    }

    /**
     * Stores the flag and switches the collect icon.
     */
    public void setVideoCollect(boolean isCollect) {
        this.isCollected = isCollect;
        if (isCollect) {
            this.collectButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.watch_video_icon_collection_checked));
        } else {
            this.collectButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.watch_video_icon_collection_unchecked));
        }

    }

    /**
     * Keeps the caller's list by reference; it is read later for the list button and the side
     * menu.
     */
    public void setmVideoList(List<videoModule> videoList) {
        this.videoList = videoList;
    }

    /**
     * EXPEND is the expanded layout with bottom controls, lock button and tips; SHRINK is the
     * compact one.
     */
    private enum ScreenMode {
        SCREEN_EXPEND,
        SCREEN_SHRINK;

        private ScreenMode() {
        }
    }

    /**
     * PLAYER_IDLE is the only state in which PrepareHandler does not wait on syncLock.
     */
    private enum PlayerState {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_COMPLETED;

        private PlayerState() {
        }
    }

    public interface MediaPlayerListener {
    }

    public interface PlayerClickListener {
    }

    /**
     * Drives the ad countdown label, then ends the ad. The label subtracts one from the whole
     * seconds left: a tick with 4300 ms remaining shows 3.
     */
    class AdCountDownTimer extends CountDownTimer {
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            BVideoPlayView.this.adCountdownText.setText("广告" + 0 + " s");
            BVideoPlayView.this.adOverlay.setVisibility(View.GONE);
            BVideoPlayView.this.docNameText.setVisibility(View.GONE);
            BVideoPlayView.this.adFinished = true;
            // Starts the first prepare once the ad countdown ends.
            BVideoPlayView.this.prepareHandler.sendEmptyMessage(MSG_PREPARE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            BVideoPlayView.this.adCountdownText.setText("广告" + (millisUntilFinished / 1000L - 1L) + " s");
        }
    }

    /**
     * Runs on eventThread. If the player is not idle it blocks on syncLock until onCompletion or
     * onError notifies it. It then sets the source, restores the saved position in style 2, turns
     * on auto start and marks the player as preparing.
     */
    class PrepareHandler extends Handler {
        public PrepareHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PREPARE) {
                if (BVideoPlayView.this.playerState != BVideoPlayView.PlayerState.PLAYER_IDLE) {
                    synchronized (BVideoPlayView.this.syncLock) {
                        try {
                            BVideoPlayView.this.syncLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A backup source switches to the pair setter; otherwise only the main path is
                // set.
                if (TextUtils.isEmpty(BVideoPlayView.this.backupSource)) {
                    BVideoPlayView.this.videoView.setVideoPath(BVideoPlayView.this.videoSource);
                } else {
                    Log.d(BVideoPlayView.this.logTag, "handleMessage: mVideoSource=" + BVideoPlayView.this.videoSource);
                    BVideoPlayView.this.videoView.setVideoSourcePair(BVideoPlayView.this.videoSource, BVideoPlayView.this.backupSource);
                }

                // Seeks to the saved position before playback starts and resets it to 0 so it is
                // used only once.
                if (BVideoPlayView.this.viewStyle == 2 && BVideoPlayView.this.seekPosition > 0) {
                    BVideoPlayView.this.videoView.seekTo(BVideoPlayView.this.seekPosition);
                    BVideoPlayView.this.seekPosition = 0;
                }

                BVideoPlayView.this.videoView.setAutoStart(true);
                BVideoPlayView.this.playerState = BVideoPlayView.PlayerState.PLAYER_PREPARING;
            }

        }
    }
}
