/*
 * Checks the apply-record screen (style applyRecord) after a claimed credit has been built up
 * entirely over HTTP through Session. The steps are: log in, set an identity value on the profile,
 * choose credit course l1, watch hours sh5 and sh6, pass its exam, and then claim the course. The
 * server is started in @Before and stopped in @After.
 */
package app.credit2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.LocalServer;

/** The apply records (style applyRecord): a tab per year with the credit claimed in it. */
@RunWith(RobolectricTestRunner.class)
public class CreditClaimTabFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thisYearsTabListsTheClaimedCredit() throws Exception {
        String token = Session.logIn();
        // The setup calls run in this order: identity, choose, watch, pass the exam, then claim.
        Session.call("POST", "lesson-doctor/api/doctor/updateInfo", new okhttp3.FormBody.Builder()
                .add("token", token).add("identity", "440304199001010011").build());
        Session.chooseCredit(token, "l1");
        Session.watch(token, "sh5", "sh6");
        Session.passExam(token, "l1", "eq1", "eq2", "eq3", "eq4", "eq5");
        // The id to claim is taken from the first entry of the findList answer for type 4; the
        // chain throws if data or list is missing or empty.
        String coursesId = Session.call("POST", "lesson-doctor/api/bizCourses/findList", new okhttp3.FormBody.Builder()
                .add("token", token).add("type", "4").build()).getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("coursesId").getAsString();
        Session.call("POST", "lesson-doctor/api/bizCourses/claimSave", new okhttp3.FormBody.Builder()
                .add("token", token).add("coursesId", coursesId).build());

        Activity screen = new AppDriver().start(SimpleListActivity.class,
                new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "applyRecord"));
        // waitUntil polls for up to 10000 ms while the screen loads. It passes once the decor view
        // shows the title "申领记录", the status "已成功" and an entry that starts with the course name
        // followed by a hyphen.
        assertTrue(AppDriver.waitUntil(() -> {
            List<String> texts = AppDriver.visibleTexts(screen.getWindow().getDecorView());
            return texts.contains("申领记录") && texts.contains("已成功")
                    && texts.stream().anyMatch(text -> text.startsWith("高血压规范化诊疗专题-"));
        }, 10000));
    }
}
