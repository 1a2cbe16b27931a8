/*
 * Helpers shared by the lesson-screen tests. openAt starts the lesson detail activity and switches
 * its pager; shows and find read the view tree of an activity it returns; serverHas queries the
 * stub server directly. serverHas swallows any failure, which lets callers poll it inside
 * waitUntil.
 */
package app.course.model;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

/** Opens a lesson as its starters do and turns to one of its pages (0 information, 1 questions, 2 comments). */
final class LessonScreen {

    private LessonScreen() {
    }

    static VideoHourDetailActivity openAt(String schoolHourId, int page) {
        Intent intent = new Intent(AppDriver.app(), VideoHourDetailActivity.class).putExtra("schoolHourId", schoolHourId);
        VideoHourDetailActivity activity = new AppDriver().start(VideoHourDetailActivity.class, intent);
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // A page index only exists once the tab count exceeds it, so the pager is switched only
        // after this wait, which lasts up to 10 s.
        assertTrue(AppDriver.waitUntil(() -> tabs.getTabCount() > page, 10000));
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(page);
        // Advances the clock by 100 ms so the page change can settle before the activity is
        // returned.
        AppDriver.advance(100);
        return activity;
    }

    static boolean shows(VideoHourDetailActivity activity, String text) {
        for (String shown : AppDriver.visibleTexts(activity.getWindow().getDecorView())) {
            if (shown.contains(text)) return true;
        }
        return false;
    }

    /** The shown text view under root whose text contains text, or null. */
    static android.view.View find(android.view.View root, String text) {
        // An invisible view hides its whole subtree. The search is depth-first and returns the
        // first text view, in child order, whose text contains the string.
        if (root.getVisibility() != android.view.View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean serverHas(String path, String text, String... form) {
        try {
            return LessonSession.post(path, form).toString().contains(text);
        } catch (Exception e) {
            // Any error, such as a stopped server, counts as not found.
            return false;
        }
    }
}
