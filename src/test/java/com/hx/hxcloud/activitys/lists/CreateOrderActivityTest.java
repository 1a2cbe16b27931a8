/*
 * Drives CreateOrderActivity against a local server for each payment outcome. Every test first
 * creates an unpaid lesson order through Session.orderLesson, opens the screen on that order id
 * and waits for the price to load, then taps a pay option. WeChat's side is played by starting
 * WXPayEntryActivity with the Intent WeChat would send back. Alipay's answer comes from the app
 * itself. Each test ends by reading the order status the server holds.
 */
package com.hx.hxcloud.activitys.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

/** Buy and pay: the order screen opened on an unpaid order, WeChat Pay and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    private String token;

    /**
     * Each test gets a fresh server and session, and token is the one the Session helpers need for
     * their order calls.
     */
    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        token = Session.logIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The order screen as the lesson screen opens it after order/save, showing the order. */
    private Activity openOrder(String orderId) {
        Intent intent = new Intent(AppDriver.app(), CreateOrderActivity.class)
                .putExtra("orderId", orderId).putExtra("orderModule", "schoolHour");
        Activity screen = driver.start(CreateOrderActivity.class, intent);
        TextView price = screen.findViewById(R.id.orderPrice);
        // The price text starts with RMB only once the order details have arrived, so tests never
        // tap pay before the order is loaded.
        assertTrue(AppDriver.waitUntil(() -> price.getText().toString().startsWith("RMB"), 10000));
        return screen;
    }

    /** Plays WeChat: takes the app's pay request, ends it with errCode and answers the app's pay entry. */
    private void weChatEnds(int errCode) throws Exception {
        // The condition is never true, so this wait just idles for 1000 ms to let the pay request
        // go out before WeChat's answer arrives. The 300 ms wait afterwards gives the app time to
        // handle that answer.
        AppDriver.waitUntil(() -> false, 1000);
        driver.start(WXPayEntryActivity.class, Session.weChatAnswer(errCode));
        AppDriver.waitUntil(() -> false, 300);
    }

    @Test
    public void weChatPaymentConfirmedByTheProviderOpensPaySuccessAndTheOrderIsPaid() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        Activity screen = openOrder(orderId);
        assertEquals("脑卒中急救流程", ((TextView) screen.findViewById(R.id.orderTitle)).getText().toString());
        assertEquals("RMB 29.90", ((TextView) screen.findViewById(R.id.orderPrice)).getText().toString());

        screen.findViewById(R.id.payBtn).performClick();
        // The provider's confirmation is recorded on the server before WeChat answers with success
        // (errCode 0).
        server.data().confirmPayment(orderId, "2");
        weChatEnds(0);

        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Status 1 is the paid state expected after success. The unpaid tests below expect 0.
        assertEquals("1", server.data().orderStatus(orderId));
    }

    @Test
    public void cancelledWeChatPaymentClosesTheScreenAndLeavesTheOrderUnpaid() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        Activity screen = openOrder(orderId);
        screen.findViewById(R.id.payBtn).performClick();
        // errCode -2 is the WeChat SDK's user-cancel code, so the screen should toast, close and
        // leave the order at status 0.
        weChatEnds(-2);

        assertEquals("微信支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("0", server.data().orderStatus(orderId));
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        Activity screen = openOrder(orderId);
        // Selects Alipay before paying. No confirmation is recorded on the server, so the screen
        // should close with a cancelled toast and the order should stay at 0.
        screen.findViewById(R.id.relAli).performClick();
        screen.findViewById(R.id.payBtn).performClick();

        assertTrue(AppDriver.waitUntil(screen::isFinishing, 10000));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.data().orderStatus(orderId));
    }

    @Test
    public void aCancelledOrderCannotBePaid() throws Exception {
        String orderId = Session.orderLesson(token, "sh2");
        // Cancels through order/cancel before the screen opens, so the screen loads an order
        // already at status 5, and paying is refused.
        Session.call("GET", "lesson-doctor/api/order/cancel?token=" + token + "&orderId=" + orderId, null);
        Activity screen = openOrder(orderId);
        screen.findViewById(R.id.payBtn).performClick();

        assertTrue(AppDriver.waitUntil(() -> "订单已取消，不能支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("5", server.data().orderStatus(orderId));
    }
}
