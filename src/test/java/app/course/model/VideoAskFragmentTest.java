/*
 * Logs in the seeded test account before each test and keeps its token. On lesson sh1's question
 * page, the test posts a new question and a reply to an existing one. Each step is checked twice:
 * on the stub server, by querying the question list with that token, and in the activity's visible
 * text. The reply input lives in a dialog fragment, which is found among the child fragments of
 * the activity's fragments.
 */
package app.course.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import stubserver.Seed;

/** Questions to the lecturer and replies, on the lesson screen's question page. */
@RunWith(RobolectricTestRunner.class)
public class VideoAskFragmentTest {

    private LocalServer server;
    private String token;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        token = LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Searches only the first page of up to 20 questions for sh1.
     */
    private boolean questionsHave(String text) {
        return LessonScreen.serverHas("lesson-doctor/api/bizProjectQuestion/findList", text,
                "schoolHourId", "sh1", "pageNo", "1", "pageSize", "20", "token", token);
    }

    @Test
    public void aQuestionIsAskedAndAnotherAnswered() {
        VideoHourDetailActivity activity = LessonScreen.openAt("sh1", 1);
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "ST段抬高一定是心梗吗？"), 10000));

        ((EditText) activity.findViewById(R.id.ChatEdit)).setText("T波倒置需要复查吗？");
        activity.findViewById(R.id.Send).performClick();
        assertTrue(AppDriver.waitUntil(() -> questionsHave("T波倒置需要复查吗？"), 5000));
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "T波倒置需要复查吗？"), 5000));

        View question = LessonScreen.find(activity.getWindow().getDecorView(), "ST段抬高一定是心梗吗？");
        // Climbs from the matched text view to the direct child of the RecyclerView, which is the
        // whole question row, so that row's own reply button is clicked.
        while (!(question.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            question = (View) question.getParent();
        }
        question.findViewById(R.id.itemReply).performClick();
        AppDriver.advance(100);
        EditText reply = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only added fragments are asked for their child manager, because
            // getChildFragmentManager throws on a fragment that is not attached. If several
            // dialogs have a view, the last one found wins.
            for (Fragment child : fragment.isAdded() ? fragment.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                if (child instanceof DialogFragment && child.getView() != null) {
                    reply = child.getView().findViewById(R.id.v_edit);
                }
            }
        }
        assertNotNull(reply);
        reply.setText("还要结合临床症状");
        // Triggers the send action the way the keyboard's send key would, since the reply sheet is
        // submitted through its editor action.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.waitUntil(() -> questionsHave("还要结合临床症状"), 5000));
        // the question, now answered twice, shows both answers
        assertTrue(AppDriver.waitUntil(() -> LessonScreen.shows(activity, "还要结合临床症状")
                && LessonScreen.shows(activity, "不一定，早复极、心包炎等也可见。"), 5000));
    }
}
