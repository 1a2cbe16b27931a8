/*
 * Inflates a settings layout into this FrameLayout and looks up three seek bars and one button by
 * id. After that it only passes progress values and listeners on to those views. No value is
 * checked here; SeekBar itself clamps progress to its own range. Any reaction to user changes,
 * including the defaults button, has to come from listeners that the host registers.
 */
package settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.hx.hxcloud.R;

/**
 * Panel of barrage (danmaku) settings: bars for opacity, speed and screen region, and a button
 * that restores the defaults. Values are 0 to 100; the host applies every change.
 */
public class ShareHelper extends FrameLayout {
    private final SeekBar alphaBar;
    private final SeekBar speedBar;
    private final SeekBar regionBar;
    private final View defaultButton;

    public ShareHelper(Context context) {
        super(context);
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // can find them; they only work after this line.
        LayoutInflater.from(context).inflate(R.layout.view_danmaku_settings, this, true);
        alphaBar = findViewById(R.id.sb_danmaku_alpha);
        speedBar = findViewById(R.id.sb_danmaku_speed);
        regionBar = findViewById(R.id.sb_danmaku_region);
        defaultButton = findViewById(R.id.tv_danmaku_default);
    }

    /**
     * If a listener is already set, SeekBar reports this change to its onProgressChanged with
     * fromUser false, so hosts can tell it apart from a drag.
     */
    public void setAlphaProgress(int progress) {
        alphaBar.setProgress(progress);
    }

    public void setSpeedProgress(int progress) {
        speedBar.setProgress(progress);
    }

    public void setRegionProgress(int progress) {
        regionBar.setProgress(progress);
    }

    public void setOnAlphaSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        alphaBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnSpeedSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        speedBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnRegionSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        regionBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnDefaultListener(View.OnClickListener listener) {
        defaultButton.setOnClickListener(listener);
    }
}
