/*
 * Loading overlay for a player: it inflates its layout into itself, shows the loading label
 * followed by a percentage, and lets callers update that percentage or hide one icon view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.hxcloud.R;

public class LoadingProgressView extends RelativeLayout {

    private TextView progressText;

    public LoadingProgressView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_player_loading, this);
        progressText = view.findViewById(R.id.loading_text);
        progressText.setText(getContext().getString(R.string.mediacontroller_loading) + " 0%");
    }

    public void hideIcon() {
        View v = findViewById(R.id.tvbit_horizon_loading);
        v.setVisibility(GONE);
    }

    /**
     * Appends the number and a percent sign straight after the label, so 45 gives the label plus
     * "45%"; values are not clamped to any range.
     */
    public void setProgress(int progress) {
        progressText.setText(getContext().getString(R.string.mediacontroller_loading) + progress + "%");
    }
}
