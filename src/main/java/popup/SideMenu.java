package popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel that slides over the activity's content from one side, over a dimmed backdrop. Tapping
 * the backdrop hides it. The panel holds the view given to attach; show adds it to the activity's
 * content frame and hide takes it out again.
 */
public class SideMenu {

    public enum Side {
        LEFT, RIGHT
    }

    private static final int SCRIM_COLOR = 0x66000000;
    private static final long SLIDE_MS = 200;

    private final Side side;
    private final FrameLayout backdrop;
    private final FrameLayout panel;
    private ViewGroup host;
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private SideMenu(Activity activity, Side side) {
        this.side = side;
        backdrop = new FrameLayout(activity);
        backdrop.setBackgroundColor(SCRIM_COLOR);
        backdrop.setOnClickListener(v -> hide());
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.TRANSPARENT);
        // Taps on the panel stay on the panel.
        panel.setClickable(true);
        backdrop.addView(panel, panelParams());
    }

    public static SideMenu create(Activity activity, Side side) {
        return new SideMenu(activity, side);
    }

    /** The content shown in the panel, over the content frame of the activity. */
    public void attach(Activity activity, View content) {
        host = activity.findViewById(android.R.id.content);
        panel.removeAllViews();
        panel.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Width of the panel in px. */
    public void setMenuWidth(int width) {
        menuWidth = width;
        panel.setLayoutParams(panelParams());
    }

    public void show() {
        if (host == null || isShowing()) {
            return;
        }
        host.addView(backdrop, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int from = menuWidth > 0 ? menuWidth : host.getWidth();
        panel.setTranslationX(side == Side.RIGHT ? from : -from);
        panel.animate().translationX(0).setDuration(SLIDE_MS).start();
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }
        panel.animate().cancel();
        ((ViewGroup) backdrop.getParent()).removeView(backdrop);
    }

    public boolean isShowing() {
        return backdrop.getParent() != null;
    }

    private FrameLayout.LayoutParams panelParams() {
        return new FrameLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                (side == Side.RIGHT ? Gravity.END : Gravity.START) | Gravity.TOP);
    }
}
