/*
 * Drives the app as a first-time user against a local server, and records each screen it passes.
 * For every screen it prints the visible texts and saves a numbered PNG. run launches the splash
 * screen, accepts the privacy dialog, skips the intro, picks the first subject, then clicks each
 * of the main screen's four tabs. next() waits for the activity the app asked to start, follows it
 * through the shared AppDriver and records it. show() numbers its shots in call order through the
 * shot counter. The server is stopped in finally, so a failing step still shuts it down.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.LocalServer;

/**
 * The host's run of the app (started by AppHost, not by the test suite): the stand-in server, the
 * manifest's Application and launcher, then each screen a first-time user passes through, printed
 * with its visible texts and drawn to target/screens. The user agrees to the privacy terms, skips
 * the guide, picks the first subject, and opens each of the main screen's four tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final AppDriver driver = new AppDriver();
    /**
     * Taken from the hxcloud.screens system property, defaulting to target/screens relative to the
     * working directory.
     */
    private final File screens = new File(System.getProperty("hxcloud.screens", "target/screens"));
    /**
     * Counts up across show calls, so the files sort in the order the screens were seen.
     */
    private int shot;

    private void show(String title, View root) throws Exception {
        // The condition never holds, so this serves as a pause of up to 1500 ms before the screen
        // is read.
        AppDriver.waitUntil(() -> false, 1500);
        System.out.println("== " + title);
        for (String text : AppDriver.visibleTexts(root)) System.out.println("   " + text);
        // For example, a third shot titled "MainActivity tab 1" is saved as
        // 03-MainActivity_tab_1.png. Each run of non-word characters becomes one underscore.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, title.replaceAll("\\W+", "_")));
        AppDriver.screenshot(root, file);
        System.out.println("   (" + file + ")");
    }

    private Activity next() throws Exception {
        // Waits up to 15 s for a start request. If followNext still yields nothing, the exception
        // below ends the run.
        AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 15000);
        Activity activity = driver.followNext();
        if (activity == null) throw new IllegalStateException("the app opened no further screen");
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Returns the dialog of the first DialogFragment that has one, or null. It serves both as the
     * poll condition and as the way to fetch the privacy dialog.
     */
    private static Dialog shownDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        LocalServer server = AppDriver.startServer();
        try {
            System.out.println("server: " + server.baseUrl() + ", application: " + AppDriver.app().getClass().getName());
            FragmentActivity splash = (FragmentActivity) driver.launch();
            AppDriver.waitUntil(() -> shownDialog(splash) != null, 5000);
            show("SplashActivity", splash.getWindow().getDecorView());
            Dialog privacy = shownDialog(splash);
            show("SplashActivity privacy dialog", privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.dialog_confirm).performClick();

            Activity introduce = next();
            introduce.findViewById(R.id.step_over).performClick();

            Activity hobby = next();
            RecyclerView subjects = hobby.findViewById(R.id.m_recycle_view);
            AppDriver.waitUntil(() -> subjects.getChildCount() > 0, 10000);
            subjects.getChildAt(0).performClick();
            // The bottom button is clicked after a subject is chosen, and the next screen it opens
            // is expected to be the main one.
            hobby.findViewById(R.id.tv_bottom).performClick();

            Activity main = next();
            int[] tabs = {R.id.home_tabs_btn1, R.id.home_tabs_btn2, R.id.home_tabs_btn3, R.id.home_tabs_btn4};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                show("MainActivity tab " + (i + 1), main.getWindow().getDecorView());
                // A tab click may start another activity. followNext gives null when none was
                // asked for, and then only the tab itself is recorded.
                Activity opened = driver.followNext();
                if (opened != null) {
                    show(opened.getClass().getSimpleName() + " (from tab " + (i + 1) + ")", opened.getWindow().getDecorView());
                }
            }
        } finally {
            server.stop();
        }
    }
}
