/*
 * Drives the order list (style order) against orders created over HTTP with Session.orderLesson,
 * with payment marked directly in the server's data. openOrders builds the activity through a
 * controller kept in the orders field, so a test can later pause, stop, restart and resume it,
 * while row and text read rows of swipe_target by position. The tests cover the list order, a paid
 * order's detail, cancelling an order, and paying again, including the reload when the user
 * returns to the list.
 */
package app.credit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.CreateOrderActivity;
import com.hx.hxcloud.activitys.lists.OrderDetailFragment;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

/** My orders (style order, from the Mine tab): the list, cancel, pay again, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private String token;
    /**
     * Set by openOrders; the lifecycle steps in the tests go through it.
     */
    private ActivityController<SimpleListActivity> orders;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        token = Session.logIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The order list as the Mine tab opens it; waits for count rows. */
    private FragmentActivity openOrders(int count) {
        Intent intent = new Intent(AppDriver.app(), SimpleListActivity.class).putExtra("style", "order");
        orders = Robolectric.buildActivity(SimpleListActivity.class, intent).setup();
        FragmentActivity screen = orders.get();
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        // Waits until both the adapter count and the laid-out children equal count, because rows
        // are read by child index right after this.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count, 10000));
        return screen;
    }

    private static View row(Activity screen, int index) {
        // getChildAt returns laid-out child views, so an index matches the adapter position only
        // while every row is on screen, as it is with the one or two rows used here.
        return ((RecyclerView) screen.findViewById(R.id.swipe_target)).getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedLatestFirstAndAPaidOneOpensItsDetail() throws Exception {
        // sh3 is ordered and paid first, then sh2 is ordered and left unpaid; the newer order is
        // listed first, so row 0 is sh2 unpaid and row 1 is sh3 paid.
        String paid = Session.orderLesson(token, "sh3");
        // Marks the order paid on the server with "2", which the detail screen later shows as
        // "支付方式：微信".
        server.data().confirmPayment(paid, "2");
        Session.orderLesson(token, "sh2");
        FragmentActivity screen = openOrders(2);

        assertEquals("脑卒中急救流程", text(row(screen, 0), R.id.order_info_name));
        assertEquals("未支付", text(row(screen, 0), R.id.order_info_status));
        // The amount is shown with the "¥RMB " prefix and two decimal places.
        assertEquals("¥RMB 29.90", text(row(screen, 0), R.id.order_info_amount));
        assertEquals("已支付", text(row(screen, 1), R.id.order_info_status));
        // A paid row hides its pay button.
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.order_info_pay).getVisibility());

        row(screen, 1).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(OrderDetailFragment.class.getName(), next.getComponent().getClassName());
        // The detail class is started as an activity from the captured intent; its state text
        // loads asynchronously, so the test waits for it before reading the other fields.
        Activity detail = driver.start(OrderDetailFragment.class, next);
        assertTrue(AppDriver.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.orderState).endsWith("已支付"), 10000));
        assertEquals("腹腔镜胆囊切除术要点", text(detail.getWindow().getDecorView(), R.id.orderTitle));
        assertEquals("支付方式：微信", text(detail.getWindow().getDecorView(), R.id.orderPayType));
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItOnTheServer() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        FragmentActivity screen = openOrders(1);
        row(screen, 0).findViewById(R.id.order_info_cancel).performClick();
        // The cancel button opens a confirmation dialog whose commonDialogTv2 view confirms; the
        // result of this wait is not asserted, and the next line throws if the view never appears.
        AppDriver.waitUntil(() -> Session.dialogView(screen, R.id.commonDialogTv2) != null, 2000);
        Session.dialogView(screen, R.id.commonDialogTv2).performClick();

        // Status "5" on the server is checked first, then the toast, then the row's status text.
        assertTrue(AppDriver.waitUntil(() -> "5".equals(server.data().orderStatus(orderId)), 10000));
        assertTrue(AppDriver.waitUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertTrue(AppDriver.waitUntil(() -> "已取消".equals(text(row(screen, 0), R.id.order_info_status)), 10000));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.order_info_pay).getVisibility());
    }

    @Test
    public void payingAgainOpensTheOrderScreenOnThatOrder() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        FragmentActivity screen = openOrders(1);
        row(screen, 0).findViewById(R.id.order_info_pay).performClick();

        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
        // Paying again reuses the existing order id instead of creating a new order.
        assertEquals(orderId, next.getStringExtra("orderId"));

        // Paid on the order screen; the first return shows it paid.
        server.data().confirmPayment(orderId, "2");
        // Running the lifecycle stands for the user coming back from the order screen; the first
        // return refreshes the row to paid.
        orders.pause().stop().restart().resume();
        assertTrue(AppDriver.waitUntil(() -> "已支付".equals(text(row(screen, 0), R.id.order_info_status)), 10000));

        // A later return reloads the list once.
        int[] reloads = {0};
        ((RecyclerView) screen.findViewById(R.id.swipe_target)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // Counts onChanged calls, which are whole data-set changes of the adapter.
                        reloads[0]++;
                    }
                });
        // The second return, which is expected to reload the list exactly once.
        orders.pause().stop().restart().resume();
        assertTrue(AppDriver.waitUntil(() -> reloads[0] > 0, 10000));
        // The condition never holds, so this only lets 1000 ms pass in which any extra reload
        // would be counted; its result is ignored.
        AppDriver.waitUntil(() -> false, 1000);
        assertEquals(1, reloads[0]);
    }
}
