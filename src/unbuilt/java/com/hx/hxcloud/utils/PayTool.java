/*
 * Starts WeChat and Alipay payments for an order: each of the two pay methods sends the order to
 * the server through HttpManager with a ProgressObserver, and on a usable reply either fills a
 * WeChat PayReq or runs the Alipay SDK on a new thread. Every outcome goes through one main-looper
 * Handler keyed by message.what. The WeChat branch sends the stored req, while the Alipay branches
 * turn the status string into a toast and an EventBus MessageEvent with code 9000, 8000 or 7000.
 * The req and api fields are shared between the server callback and the handler, so req must be
 * filled before the SDK_WXPAY_FLAG message is sent.
 */
package com.hx.hxcloud.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hx.hxcloud.BaseActivity;
import com.hx.hxcloud.SampleApplicationLike;
import com.hx.hxcloud.base.Constant;
import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.bean.MessageEvent;
import com.hx.hxcloud.bean.OrderVerifyAlipayBean;
import com.hx.hxcloud.bean.OrderVerifyWeChatBean;
import com.hx.hxcloud.bean.PayResult;
import com.hx.hxcloud.bean.PayResultMap;
import com.hx.hxcloud.http.HttpManager;
import com.hx.hxcloud.http.ProgressObserver;
import com.hx.hxcloud.http.interf.ObserverResponseListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayTool {

    /**
     * Log tag used by the WeChat callback's log lines.
     */
    private String tag = "PayTool";
    /**
     * Lazily filled by getInstance and kept for the life of the process.
     */
    private static PayTool instance = null;
    /**
     * Application object used for toasts and for creating the WeChat API, so toasts do not depend
     * on the calling activity.
     */
    private SampleApplicationLike context;
    /**
     * Created on the first WeChat message and reused for later payments.
     */
    private IWXAPI api;
    /**
     * Written by the WeChat server callback and read by the handler, so it always holds the most
     * recently built request.
     */
    private PayReq req;
    /**
     * These values are matched against Message.what in mHandler; the V2 case there is written as
     * the literal 11.
     */
    private static final int SDK_ALIPAY_FLAG = 1;
    private static final int SDK_WXPAY_FLAG = 2;
    private static final int SDK_ALIPAY_V2_FLAG = 11;

    // 单例模式
    public static synchronized PayTool getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new PayTool();
        }
        return instance;
    }

    public PayTool() {
        // SampleApplicationLike.getInstance() must already be set when the first PayTool is built,
        // or later toasts will fail on a null context.
        this.context = SampleApplicationLike.getInstance();
    }

    // 请求微信订单号
    public <T extends BaseActivity> void method_WeChatPay(T activity, String orderId, String body, String from) {

        ProgressObserver po = new ProgressObserver<Result<OrderVerifyWeChatBean>>(activity, new ObserverResponseListener<Result<OrderVerifyWeChatBean>>() {
            @Override
            public void onNext(Result<OrderVerifyWeChatBean> result) {
                // A reply counts as usable only when it is non-null and isResponseOk() is true;
                // everything else falls to the toast branch.
                if (result != null && result.isResponseOk()) {
                    req = new PayReq();
                    req.appId = result.getData().appid;
                    req.partnerId = result.getData().partnerid;
                    req.prepayId = result.getData().prepayid;
                    req.nonceStr = result.getData().nonce_str;
                    // PayReq takes the timestamp as text, so the number is concatenated with an
                    // empty string; for example 1700000000 becomes "1700000000".
                    req.timeStamp = result.getData().timestamp + "";
                    req.packageValue = result.getData().packageX;
                    req.sign = result.getData().sign;
                    // The SDK call goes through the main-looper handler rather than being made
                    // here, so it runs on the UI thread.
                    mHandler.sendEmptyMessageDelayed(SDK_WXPAY_FLAG, 0);
                    Log.e(tag, req.toString());
                    Log.e(tag, "已调用微信支付");
                } else {
                    // The server's own message is shown when present, otherwise a generic failure
                    // toast.
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showLongToast(result.msg);
                    } else {
                        ToastUtil.showLongToast("支付失败");
                    }
                }
            }

            @Override
            public void onError(ResponeThrowable throwable) {
                ToastUtil.showLongToast("支付失败");
            }
        }, false, true);

        // body and from are added only when non-empty, so the server sees the key missing rather
        // than an empty value.
        Map<String, Object> maps = new HashMap<>();
        maps.put("token", CommonUtil.getToken());
        if (!TextUtils.isEmpty(body)) {
            maps.put("body", body);
        }
        if (!TextUtils.isEmpty(from)) {
            maps.put("from", from);
        }

        // The order id travels as its own argument to bespeakWxPay, separate from the parameter
        // map.
        String tradeNo = orderId;
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().bespeakWxPay(tradeNo, maps)
                , po);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY_FLAG: {
                    // Here msg.obj is the raw result string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // "9000" means success and "8000" means pending; any other status, for example
                    // "6001", shows the cancelled toast and posts MessageEvent 7000.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(9000, "支付成功"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context.getApplication(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(8000, "支付结果确认中"));
                    } else {
                        // 用户取消支付
                        Log.d("alipay", "handleMessage: resultStatus=" + resultStatus);
                        Toast.makeText(context.getApplication(), "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    }
                    break;
                }
                case SDK_WXPAY_FLAG:
                    // If no request has been built yet, the message is dropped and nothing is
                    // sent.
                    if (req != null) {
                        if (api == null) {
                            api = WXAPIFactory.createWXAPI(context.getApplication(), Constant.WeChat_APPID, false);
                        }
                        // The app id is registered again before each send, even when api was
                        // created earlier.
                        api.registerApp(Constant.WeChat_APPID);
                        api.sendReq(req);
                    }
                    break;
                case 11:
                    // Here msg.obj is the Map returned by PayTask.payV2; the cast is unchecked.
                    PayResultMap payResult = new PayResultMap((Map<String, String>) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // This uses the same three event codes as the string case, but the 9000 test
                    // reads getResult() while the 8000 test reads getResultStatus().
                    if (TextUtils.equals(result, "9000")) {
                        Toast.makeText(context.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(9000, "支付成功"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context.getApplication(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(8000, "支付结果确认中"));
                    } else {
                        // 用户取消支付
                        Log.d("alipay", "handleMessage: resultStatus=" + resultStatus);
                        Toast.makeText(context.getApplication(), "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //     由服务器发起支付宝支付
    public <T extends BaseActivity> void method_ALiPay(T activity, String orderId, String subject, String body) {
        ProgressObserver po = new ProgressObserver<Result<String>>(activity, new ObserverResponseListener<Result<String>>() {
            @Override
            public void onNext(Result<String> result) {
                // Any non-null data is taken as the server-signed order string and handed straight
                // to alipayV2; isResponseOk() is not checked here.
                if (result != null && result.getData() != null) {
                    alipayV2(activity, result.getData());
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showLongToast(result.msg);
                    } else {
                        ToastUtil.showLongToast("支付失败");
                    }

                }
            }

            @Override
            public void onError(ResponeThrowable throwable) {
                ToastUtil.showLongToast("支付失败");
            }
        }, true, true);
        Map<String, Object> maps = new HashMap<>();
        maps.put("token", CommonUtil.getToken());
        // The service name and the 30-minute unpaid timeout are fixed values sent with every
        // Alipay order request.
        maps.put("service", "mobile.securitypay.pay");
        maps.put("body", body);
        maps.put("subject", subject);
        maps.put("orderId", orderId);
        maps.put("itBPay", "30m");
        Log.e("PayTool", "method_ALiPay: " + orderId);
        String tradeNo = orderId;
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().bespeakALiPay(tradeNo, maps)
                , po);
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private <T extends BaseActivity> void alipay(final T activity, OrderVerifyAlipayBean alipayBean) {

        // The order fields are joined first, and the signature and sign type are appended after
        // them.
        String orderInfo = getOrderInfo(alipayBean);
        String sign = alipayBean.sign;
        Log.d("PayTool", "PayTool: " + sign);
        try {
            // The signature is URL-encoded so that characters such as '+' or '=' survive inside
            // the &-joined pay string.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("PayTool", "PayTool: 编译后： " + sign);
        // The result has the form orderInfo&sign="encoded"&sign_type="type", with each value in
        // double quotes.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + "sign_type=\"" + alipayBean.sign_type + "\"";
        Log.d("alipay", "alipay: payInfo=    " + payInfo);

        Runnable payRunnable = new Runnable() {


            public void run() {
                // PayTask.pay blocks until the user finishes in the Alipay flow, which is why it
                // runs on its own thread and posts the result back to mHandler.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_ALIPAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // Each call starts a new thread, and that thread ends after posting its one message.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private <T extends BaseActivity> void alipayV2(final T activity, String alipayBean) {


        final String payInfo = alipayBean;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns its outcome as a map instead of a string; the handler reads it
                // through PayResultMap.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_ALIPAY_V2_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The order string is built as key="value" pairs joined by '&' in a fixed order; values are
     * inserted without escaping, so a quote inside a field would end its value early.
     */
    private String getOrderInfo(OrderVerifyAlipayBean alipayBean) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + alipayBean.partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + alipayBean.seller_id + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + alipayBean.out_trade_no + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + alipayBean.subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + alipayBean.body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + alipayBean.total_fee + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + alipayBean.notify_url + "\"";
        // 服务接口名称
        orderInfo += "&service=" + "\"" + alipayBean.service + "\"";
        // 支付类型
        orderInfo += "&payment_type=" + "\"" + alipayBean.payment_type + "\"";
        // 参数编码
        orderInfo += "&_input_charset=" + "\"" + alipayBean._input_charset + "\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + alipayBean.it_b_pay + "\"";

        // For example, partner "p1" and seller_id "s1" give a string starting
        // partner="p1"&seller_id="s1"&out_trade_no=...
        return orderInfo;
    }

}
