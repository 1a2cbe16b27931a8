/*
 * Runs one end-to-end scenario against a local stub server that is started before each test and
 * stopped after it. A second account signs up and pays for lesson sh2 through the server's
 * endpoints. The seeded test account then opens that lesson's first page, taps the buyer row and
 * follows the list screen it starts until a masked buyer name appears. Every wait has a timeout in
 * milliseconds, so a slow or missing response fails an assertion instead of hanging.
 */
package app.course.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.LessonSession;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;
import stubserver.Seed;

/** Who enrolled in a lesson, from its information page. */
@RunWith(RobolectricTestRunner.class)
public class EnrollRecordFragmentTest {

    private LocalServer server;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theBuyersOfALessonAreListed() throws Exception {
        // Another doctor buys sh2 and pays.
        String other = LessonSession.post("lesson-user/api/user/signUpNoOrg", "userName", Seed.OTHER_MOBILE,
                "passWord", Seed.OTHER_PASSWORD, "from", "app").get("token").getAsString();
        // The response's data object carries the orderId that the payment step below needs; module
        // 13 and the indexed item fields describe a one-item order for sh2.
        JsonObject order = LessonSession.post("lesson-doctor/api/order/save", "token", other, "module", "13",
                "currency", "RMB", "orderItems[0].recordId", "sh2", "orderItems[0].recordName", "脑卒中急救流程",
                "orderItems[0].quantity", "1").getAsJsonObject("data");
        // Payment is confirmed in the stub server's own data, so the purchase already exists when
        // the lesson screen loads.
        assertTrue(server.data().confirmPayment(order.get("orderId").getAsString(), "1"));

        LessonSession.logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
        VideoHourDetailActivity lesson = LessonScreen.openAt("sh2", 0);
        assertTrue(AppDriver.waitUntil(() -> lesson.findViewById(R.id.numberRel0) != null, 5000));
        assertTrue(AppDriver.visibleTexts(lesson.findViewById(R.id.numberRel0)).contains("购买"));
        lesson.findViewById(R.id.numberRel0).performClick();
        // This waits up to 3000 ms for an intent to the list screen. The test then starts that
        // intent itself, so the "join" style it carries decides which list is shown.
        Intent join = LessonSession.started(SimpleListActivity.class, 3000);
        assertNotNull(join);
        assertEquals("join", join.getStringExtra("style"));
        Activity list = new AppDriver().start(SimpleListActivity.class, join);
        // The list shows buyers with their names masked.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(list.getWindow().getDecorView()).contains("李*"), 10000));
    }
}
