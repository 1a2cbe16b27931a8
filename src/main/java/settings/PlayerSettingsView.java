package settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.IPlayer;
import com.hx.hxcloud.R;

/**
 * Panel of playback settings: speed, scale mode and loop as radio groups, a brightness bar, and
 * buttons for screen casting and the barrage settings. It opens on the state given in
 * {@link PlayerSettings}; the host applies every change through the listeners.
 */
public class PlayerSettingsView extends FrameLayout {
    private final RadioGroup speedGroup;
    private final RadioGroup scaleGroup;
    private final RadioGroup loopGroup;
    private final SeekBar brightnessBar;
    private final View screenCastButton;
    private final View barrageButton;

    public PlayerSettingsView(Context context, PlayerSettings settings) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_player_settings, this, true);
        speedGroup = findViewById(R.id.rg_speed);
        scaleGroup = findViewById(R.id.rg_scale);
        loopGroup = findViewById(R.id.rg_loop);
        brightnessBar = findViewById(R.id.sb_brightness);
        screenCastButton = findViewById(R.id.tv_screen_cast);
        barrageButton = findViewById(R.id.tv_barrage);
        speedGroup.check(speedButton(settings.getSpeed()));
        scaleGroup.check(scaleButton(settings.getScaleMode()));
        loopGroup.check(settings.isLoop() ? R.id.rb_loop_single : R.id.rb_loop_off);
    }

    /** The button that sets this speed (the same pairs the host applies when one is checked). */
    private static int speedButton(float speed) {
        if (speed >= 1.75f) {
            return R.id.rb_speed_2x;
        } else if (speed >= 1.4f) {
            return R.id.rb_speed_1x;
        } else if (speed >= 1.1f) {
            return R.id.rb_speed_15x;
        }
        return R.id.rb_speed_05x;
    }

    private static int scaleButton(IPlayer.ScaleMode mode) {
        if (mode == IPlayer.ScaleMode.SCALE_ASPECT_FILL) {
            return R.id.rb_scale_crop;
        } else if (mode == IPlayer.ScaleMode.SCALE_TO_FILL) {
            return R.id.rb_scale_fit;
        }
        return R.id.rb_scale_fill;
    }

    public void setOnScreenCastButtonClickListener(View.OnClickListener listener) {
        screenCastButton.setOnClickListener(listener);
    }

    public void setOnBarrageButtonClickListener(View.OnClickListener listener) {
        barrageButton.setOnClickListener(listener);
    }

    public void setOnSpeedCheckedChangedListener(RadioGroup.OnCheckedChangeListener listener) {
        speedGroup.setOnCheckedChangeListener(listener);
    }

    public void setOnScaleModeCheckedChangedListener(RadioGroup.OnCheckedChangeListener listener) {
        scaleGroup.setOnCheckedChangeListener(listener);
    }

    public void setOnLoopCheckedChangedListener(RadioGroup.OnCheckedChangeListener listener) {
        loopGroup.setOnCheckedChangeListener(listener);
    }

    public void setOnBrightnessSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        brightnessBar.setOnSeekBarChangeListener(listener);
    }

    /** Shows the screen brightness, 0 to 255. */
    public void setBrightness(int brightness) {
        brightnessBar.setProgress(Math.max(0, Math.min(brightnessBar.getMax(), brightness)));
    }
}
