/*
 * Opens the credit-course search screen (style creditlist, type "1", issearch true) and searches
 * by typing into edit_search and sending the search editor action. setUp logs in, sets an identity
 * value on the profile, and logs in again so that the token kept in the field comes from that
 * second login. The tests cover a found course that leads to a new order, a course chosen without
 * any order, and an empty keyword that is refused.
 */
package app.credit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.HxPrefs;
import stubserver.LocalServer;

/** Credit-course search (style creditlist, as the credit tab's search icon opens it): history and buying a found course. */
@RunWith(RobolectricTestRunner.class)
public class CreditHourFragmentTest {

    private LocalServer server;
    private Activity screen;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // This local token shadows the field and is used only for the profile update.
        String token = Session.logIn();
        Session.call("POST", "lesson-doctor/api/doctor/updateInfo", new okhttp3.FormBody.Builder()
                .add("token", token).add("identity", "440304199001010011").build());
        // The token from this second login is the one later tests send to the server.
        this.token = Session.logIn();
        screen = new AppDriver().start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "creditlist").putExtra("type", "1").putExtra("issearch", true));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void search(String keyword) {
        EditText field = screen.findViewById(R.id.edit_search);
        field.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action handling in
        // the same way the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aFoundCourseIsBoughtAndTheKeywordKept() {
        search("影像");
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // Exactly one result row must appear, and it must show the course name.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1
                && AppDriver.visibleTexts(list.getChildAt(0)).contains("影像诊断基础"), 10000));
        // The keyword is kept as search history in preferences under HxHomeSearchKeysForCredit.
        assertTrue(HxPrefs.getString("HxHomeSearchKeysForCredit").contains("影像"));
        // the label reads clearly on its 选课 chip and on the 已选课 one
        TextView choose = list.getChildAt(0).findViewById(R.id.item_choose);
        assertEquals("选课", choose.getText().toString());
        // Both the chip currently behind the label and the custom_bg3 drawable are checked against
        // the label's current text colour; 4.5:1 is the WCAG AA contrast ratio for normal text.
        for (GradientDrawable chip : new GradientDrawable[]{(GradientDrawable) choose.getBackground(),
                (GradientDrawable) ContextCompat.getDrawable(screen, R.drawable.custom_bg3)}) {
            assertTrue(ColorUtils.calculateContrast(choose.getCurrentTextColor(), chip.getColor().getDefaultColor()) >= 4.5);
        }

        choose.performClick();
        // Polls because the order is created on the server before the order screen is started.
        assertTrue(AppDriver.waitUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // The new order exists on the server with status "0", compared as a string.
        assertEquals("0", server.data().orderStatus(next.getStringExtra("orderId")));
    }

    @Test
    public void aMemberFreeCourseIsChosenWithoutAnOrder() throws Exception {
        search("高血压");
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 1
                && AppDriver.visibleTexts(list.getChildAt(0)).contains("高血压规范化诊疗专题"), 10000));

        list.getChildAt(0).findViewById(R.id.item_choose).performClick();
        // Choosing this course removes it from the results, which leaves the "暂无数据" empty text,
        // and no activity is started because no order is made.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 0, 10000));
        assertEquals("暂无数据", ((TextView) screen.findViewById(R.id.empty_tv)).getText().toString());
        assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
        // findList with type "2" returns the chosen courses; the JSON text also serves as the
        // assertion message.
        String chosen = Session.call("POST", "lesson-doctor/api/bizCourses/findList", new okhttp3.FormBody.Builder()
                .add("token", token).add("type", "2").build()).toString();
        assertTrue(chosen, chosen.contains("高血压规范化诊疗专题"));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        search("");
        // An empty keyword gives this toast, and the refresh layout stays hidden because no search
        // ran.
        assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.mRefresh).getVisibility());
    }
}
