/*
 * Tests the member order screen against a local server, logging in as the other seeded account and
 * reading packages and orders through direct API calls with its token. openFor builds the same
 * intent the member list sends: the chosen package and, unless that package is itself of type 5,
 * the first type-5 package as the offered study card. The tests check the form checks that run
 * before an order is saved and cursor-stable editing of the id number. They also cover the price
 * with and without the offered card, an unpaid Alipay answer, paying an order cancelled on the
 * server, and the card start date.
 */
package com.hx.hxcloud.activitys.studycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.lists.Session;
import com.hx.hxcloud.bean.MemberInfoResult;
import com.hx.hxcloud.bean.MemberServiceBean;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import app.util.AppUtils;
import app.util.HxPrefs;

import stubserver.LocalServer;
import stubserver.Seed;

/** The member order screen's rules: the form checked before an order is saved, the offered study card, Alipay's unpaid answer, a cancelled order. */
@RunWith(RobolectricTestRunner.class)
public class CreateMemberOrderActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();
    /**
     * Token of the other seeded account, used for the direct calls that read and change orders.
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

    /** The order screen as the member list opens it for a membership package (with the study card package offered). */
    private Activity openFor(String setmealId) throws IOException {
        JsonArray packages = Session.call("GET", "lesson-doctor/api/setmeal/findList?orderType=1&token=" + token, null)
                .getAsJsonArray("data");
        MemberServiceBean bean = null;
        MemberServiceBean studyCard = null;
        for (int i = 0; i < packages.size(); i++) {
            MemberServiceBean each = new Gson().fromJson(packages.get(i), MemberServiceBean.class);
            if (each.getId().equals(setmealId)) bean = each;
            // The first type-5 package becomes the offered card, and a type-5 package opened
            // itself gets no offer.
            if (each.getType() == 5 && studyCard == null) studyCard = each;
        }
        Intent intent = new Intent(AppDriver.app(), CreateMemberOrderActivity.class).putExtra("type", "member")
                .putExtra("bean", bean);
        if (bean.getType() != 5) intent.putExtra("studyCard", new Gson().toJson(studyCard));
        return driver.start(CreateMemberOrderActivity.class, intent);
    }

    /**
     * Wraps IOException in AssertionError so callers, including waitUntil lambdas, do not have to
     * handle it.
     */
    private JsonArray orders() {
        try {
            return Session.call("GET", "lesson-doctor/api/order/myOrderList?token=" + token, null).getAsJsonArray("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String payAndToast(Activity screen) {
        screen.findViewById(R.id.payBtn).performClick();
        // A short run lets the screen's check show its toast before the latest toast is read.
        AppDriver.waitUntil(() -> false, 200);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noOrderIsSavedBeforeNameIdNumberAndAgreementAreGiven() throws Exception {
        Activity screen = openFor("sm1");
        EditText name = screen.findViewById(R.id.nameImprove);
        EditText idNumber = screen.findViewById(R.id.IdCardImprove);
        // Cleared so that the first check fails on the missing name.
        name.setText("");
        assertEquals("请先完成信息后支付", payAndToast(screen));
        name.setText("李华");
        // This number and the one below differ only in the last digit: the screen rejects the one
        // ending 0012 and accepts the one ending 0011.
        idNumber.setText("440304199001010012");
        assertEquals("请填写正确的身份证", payAndToast(screen));
        idNumber.setText("440304199001010011");
        assertEquals("请先勾选会员协议", payAndToast(screen));
        // A 15-digit number also passes the id check and reaches the agreement check.
        idNumber.setText("440304900101001");
        assertEquals("请先勾选会员协议", payAndToast(screen));
        // None of the four taps saved an order.
        assertEquals(0, orders().size());
    }

    @Test
    public void aMistypedDigitOfTheIdNumberIsCorrectedWhereItStands() throws Exception {
        EditText idNumber = openFor("sm1").findViewById(R.id.IdCardImprove);
        idNumber.setText("440304199002010011");
        // Index 11 holds the mistyped 2 in 199002. With the cursor at 12, deleting 11 to 12 leaves
        // the cursor at 11, and inserting 1 there must give 199001; the test fails if anything
        // moves the cursor away.
        idNumber.setSelection(12);
        idNumber.getText().delete(11, 12);
        idNumber.getText().insert(idNumber.getSelectionStart(), "1");
        assertEquals("440304199001010011", idNumber.getText().toString());
    }

    @Test
    public void theOfferedStudyCardIsChargedOnlyWhenChosen() throws Exception {
        Activity screen = openFor("sm1");
        TextView pay = screen.findViewById(R.id.payBtn);
        // 168.0 is the package alone, and choosing the offered card adds 98.0 for 266.0.
        assertEquals("立即支付(¥ 168.0)", pay.getText().toString());
        screen.findViewById(R.id.recommendTitle).performClick();
        assertEquals("立即支付(¥ 266.0)", pay.getText().toString());
        ((EditText) screen.findViewById(R.id.IdCardImprove)).setText("440304199001010011");
        screen.findViewById(R.id.agreeService).performClick();
        pay.performClick();

        // The saved order must hold both items and the combined amount.
        assertTrue(AppDriver.waitUntil(() -> orders().size() == 1, 10000));
        assertEquals(266.0, orders().get(0).getAsJsonObject().get("payAmount").getAsDouble(), 0.001);
        assertEquals(2, orders().get(0).getAsJsonObject().getAsJsonArray("items").size());
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        Activity screen = openFor("sm2");
        screen.findViewById(R.id.agreeService).performClick();
        // Selects Alipay as the payment method before paying.
        screen.findViewById(R.id.relAli).performClick();
        screen.findViewById(R.id.payBtn).performClick();

        // After the unpaid answer, the screen closes with the cancelled-payment toast.
        assertTrue(AppDriver.waitUntil(screen::isFinishing, 10000));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        String orderId = orders().get(0).getAsJsonObject().get("orderId").getAsString();
        // The order keeps status 0, and nothing is added under key 5 of the member info.
        assertEquals("0", server.data().orderStatus(orderId));
        assertEquals(0, Session.call("POST", "lesson-doctor/api/member/memberInfo",
                new okhttp3.FormBody.Builder().add("token", token).build()).getAsJsonObject("data").getAsJsonArray("5").size());
    }

    @Test
    public void anOrderCancelledMeanwhileCannotBePaidAgain() throws Exception {
        Activity screen = openFor("sm2");
        screen.findViewById(R.id.agreeService).performClick();
        // Pays with the default method, which the PayTool log below shows is WeChat.
        screen.findViewById(R.id.payBtn).performClick();
        assertTrue(AppDriver.waitUntil(() -> orders().size() == 1, 10000));
        // The app has handled the saved order (stored its id) once it has asked WeChat to pay it.
        assertTrue(AppDriver.waitUntil(() -> ShadowLog.getLogsForTag("PayTool").stream().anyMatch(log -> log.msg.equals("已调用微信支付")), 10000));
        String orderId = orders().get(0).getAsJsonObject().get("orderId").getAsString();
        // Cancels the order on the server while the screen still holds its id.
        Session.call("GET", "lesson-doctor/api/order/cancel?token=" + token + "&orderId=" + orderId, null);
        // Paying again must use the stored order and meet the server's refusal rather than save a
        // new order.
        screen.findViewById(R.id.payBtn).performClick();

        assertTrue(AppDriver.waitUntil(() -> "订单已取消，不能支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, orders().size());
        // The server still reports the status that the cancel call set.
        assertEquals("5", server.data().orderStatus(orderId));
    }

    @Test
    public void aStudyCardOrderOpensForADoctorWhoHoldsNoStudyCard() throws Exception {
        // The member info as the app stores it: this doctor's study card list is empty.
        HxPrefs.putObject("share_preference_key_for_member_info", new Gson().fromJson(Session.call("POST",
                "lesson-doctor/api/member/memberInfo", new okhttp3.FormBody.Builder().add("token", token).build())
                .getAsJsonObject("data"), MemberInfoResult.class));
        // With an empty card list stored for this doctor, the card order's start date must be
        // today.
        Activity screen = openFor("sm2");
        assertEquals(AppUtils.formatNow("yyyy-MM-dd"),
                ((TextView) screen.findViewById(R.id.cardOrderStartTime)).getText().toString());
    }
}
