/*
 * Checks the path from a paid code order to its codes. An order of two codes for package sm3 is
 * placed over HTTP and marked paid on the stub server, and the order detail screen is opened
 * directly with its id. The codes row on the detail screen leads to the CodeList screen. The test
 * compares the listed codes with the server's list, then copies the first code through its row
 * button and reads it back from the system clipboard.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.OrderDetailFragment;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.LocalServer;

/** Member codes (style CodeList): a paid code order's detail leads to its codes, which can be copied. */
@RunWith(RobolectricTestRunner.class)
public class ShareSuccessFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPaidCodeOrderListsItsCodesAndACodeIsCopied() throws Exception {
        // The token returned by the login is passed straight to orderPackage, which returns the
        // new order's id.
        String orderId = Session.orderPackage(Session.logIn(), "sm3", 2);
        // Payment is confirmed on the server before the detail screen opens, so the screen loads
        // an already paid order.
        server.data().confirmPayment(orderId, "1");
        Activity detail = driver.start(OrderDetailFragment.class,
                new Intent(AppDriver.app(), OrderDetailFragment.class).putExtra("orderId", orderId));
        TextView count = detail.findViewById(R.id.card2Item1);
        // The codes row shows the number of codes in the order once the detail has loaded.
        assertTrue(AppDriver.waitUntil(() -> "兑换码:2个".equals(count.getText().toString()), 10000));
        // Tapping the right side of the codes row starts the code list for this order.
        detail.findViewById(R.id.card2Item1Right).performClick();

        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SimpleListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CodeList", next.getStringExtra("style"));
        Activity codes = driver.start(SimpleListActivity.class, next);
        RecyclerView list = codes.findViewById(R.id.codeListV);
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 10000));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        // The displayed codes must equal the server's codes for the order, in the same order.
        assertEquals(server.data().redCodesOf(orderId), shown);

        // The row's second button copies its code; the clipboard is read through the system
        // clipboard service.
        list.getChildAt(0).findViewById(R.id.item_btn2).performClick();
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.get(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
