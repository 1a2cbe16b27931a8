/*
 * Exercises buying memberships from the MemberCenter list as the second seeded account. choose
 * opens the list for a package type, taps a row's button and starts the order screen that the tap
 * requested. payConfirmed agrees to the terms, pays, and finds the new order through the server's
 * order list. It then marks the order paid on the stub server and delivers a WeChat pay answer to
 * the app's pay entry. The tests follow the next started activity to the success or code-list
 * screen and check the stored member info, the shown rows and the server's records.
 */
package app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.activitys.studycard.CreateMemberOrderActivity;
import com.hx.hxcloud.activitys.video.SimpleListActivity;
import com.hx.hxcloud.bean.MemberInfoResult;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.HxPrefs;
import stubserver.LocalServer;
import stubserver.Seed;

/** Membership purchase (style MemberCenter): a package is ordered, paid through WeChat and the purchase succeeds (style MemberBuySuc). */
@RunWith(RobolectricTestRunner.class)
public class MemberListFragmentTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    /**
     * Token of the logged-in account, used by latestOrder to query that account's orders.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        token = Session.logIn(Seed.OTHER_MOBILE, Seed.OTHER_PASSWORD);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The package list of a type; taps the row's button and opens the order screen it starts. */
    private Activity choose(String type, int row) {
        Activity list = driver.start(SimpleListActivity.class, new Intent(AppDriver.app(), SimpleListActivity.class)
                .putExtra("style", "MemberCenter").putExtra("type", type));
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // Rows load asynchronously; waiting until there are more than row children makes
        // getChildAt(row) safe, so row 0 needs at least one child.
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() > row, 10000));
        rows.getChildAt(row).findViewById(R.id.cardSelectBtn).performClick();
        // getNextStartedActivity returns and removes the intent the click recorded; the screen is
        // then started by hand with that intent.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CreateMemberOrderActivity.class.getName(), next.getComponent().getClassName());
        return driver.start(CreateMemberOrderActivity.class, next);
    }

    /** Pays the screen's order through WeChat, the provider having confirmed it, and returns the order's id. */
    private String payConfirmed(Activity screen) throws Exception {
        screen.findViewById(R.id.agreeService).performClick();
        screen.findViewById(R.id.payBtn).performClick();
        // A one-element array lets the lambda below store the order id, since a local captured by
        // a lambda must be effectively final.
        String[] orderId = new String[1];
        // Polls until the server lists an order for this account, which means the pay tap created
        // it.
        assertTrue(AppDriver.waitUntil(() -> (orderId[0] = latestOrder()) != null, 10000));
        // A condition that is never true just lets the app run for one second before the order's
        // status is read.
        AppDriver.waitUntil(() -> false, 1000);
        // The order exists but is still unpaid, with status "0", before the payment is confirmed.
        assertEquals("0", server.data().orderStatus(orderId[0]));
        // Marks the order paid on the server side, as the payment provider would.
        server.data().confirmPayment(orderId[0], "2");
        // Delivers WeChat's pay answer with code 0 to the pay entry activity; the order screen
        // must finish as a result.
        driver.start(com.hx.hxcloud.wxapi.WXPayEntryActivity.class, Session.weChatAnswer(0));
        // A short run-down so the order screen can react before isFinishing is checked.
        AppDriver.waitUntil(() -> false, 300);
        assertTrue(screen.isFinishing());
        return orderId[0];
    }

    private String latestOrder() {
        try {
            com.google.gson.JsonArray orders = Session.call("GET", "lesson-doctor/api/order/myOrderList?token=" + token, null)
                    .getAsJsonArray("data");
            // Takes the first listed order as the one just placed; an empty list yields null so
            // the wait keeps polling.
            return orders.size() == 0 ? null : orders.get(0).getAsJsonObject().get("orderId").getAsString();
        } catch (java.io.IOException e) {
            // Wraps the checked exception so the method can be called from the lambda in waitUntil
            // and still fail the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCreditMembershipPaidShowsThePurchaseSucceededAndTheCardIsHeld() throws Exception {
        Activity screen = choose("member", 0);
        // The order screen arrives prefilled with the card type, the account holder's name and the
        // price in the pay button label.
        assertEquals("学分卡", ((TextView) screen.findViewById(R.id.cardOrderInfoCardType)).getText().toString());
        assertEquals("李华", ((EditText) screen.findViewById(R.id.nameImprove)).getText().toString());
        assertEquals("立即支付(¥ 168.0)", ((TextView) screen.findViewById(R.id.payBtn)).getText().toString());
        ((EditText) screen.findViewById(R.id.IdCardImprove)).setText("440304199001010011");
        String orderId = payConfirmed(screen);

        // After payment the order screen starts the success screen with style MemberBuySuc and
        // type creditCard.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("MemberBuySuc", next.getStringExtra("style"));
        assertEquals("creditCard", next.getStringExtra("type"));
        Activity success = driver.start(SimpleListActivity.class, next);
        // The success screen saves member info under this preference key; waiting for a non-null
        // object shows that its fetch has finished.
        assertTrue(AppDriver.waitUntil(() -> HxPrefs.getObject("share_preference_key_for_member_info",
                MemberInfoResult.class) != null, 10000));
        MemberInfoResult held = (MemberInfoResult) HxPrefs.getObject("share_preference_key_for_member_info",
                MemberInfoResult.class);
        // The held credit card reports a credit of 10 from the seeded package.
        assertEquals("10", held.getCommonCreditCard().get(0).getCredit());
        assertTrue(AppDriver.visibleTexts(success.getWindow().getDecorView()).contains("考试合格（60分及以上）后即可申领学分"));
        // The server order has moved from status "0" to "1" once the purchase is complete.
        assertEquals("1", server.data().orderStatus(orderId));
    }

    @Test
    public void codesBoughtInQuantityArePaidAndListed() throws Exception {
        Activity screen = choose("code", 0);
        // A single tap of the plus button raises the quantity to 2.
        screen.findViewById(R.id.plusBtn).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.codeNumTv)).getText().toString());
        String orderId = payConfirmed(screen);

        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("CodeList", next.getStringExtra("style"));
        // The code-list screen receives the paid order's id so it can load that order's codes.
        assertEquals(orderId, next.getStringExtra("OrderId"));
        Activity codes = driver.start(SimpleListActivity.class, next);
        RecyclerView list = codes.findViewById(R.id.codeListV);
        // Two rows, one per code bought, matching the two codes the server created for the order.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2, 10000));
        assertEquals(2, server.data().redCodesOf(orderId).size());
    }
}
