/*
 * Starts Alipay and WeChat payments for an order and reports outcomes as toasts and EventBus
 * MessageEvents. Both flows first ask the server, through ApiClient, for payment parameters.
 * Alipay then runs the SDK's blocking pay call on a new thread, and WeChat stores a PayReq in a
 * field. Both hand off to a main-looper Handler: message 11 carries the Alipay result map, message
 * 2 triggers sending the stored PayReq, and message 1 parses a raw Alipay result string.
 * getInstance gives a lazily created shared instance whose handler and payReq are shared by every
 * caller.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.MessageEvent;
import com.hx.hxcloud.bean.OrderVerifyWeChatBean;
import com.hx.hxcloud.bean.PayResult;
import com.hx.hxcloud.bean.PayResultMap;
import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.bean.Result;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import callback.ResultCallback;
import app.lazy.Constants;
import app.net2.ApiClient;
import app.net2.ApiRequest;

public class PayTool {
    private IWXAPI wxApi;
    /**
     * Application context from MyApplication, used as the Context for toasts and for creating the
     * WeChat API.
     */
    private MyApplication app;
    private String tag = "PayTool"; // 日志输出tag

    private static PayTool instance;

    /**
     * Set by the WeChat response callback and read by the handler for message 2; nothing here
     * clears it, so each new response overwrites the previous request.
     */
    private PayReq payReq;

    /**
     * Bound to the main looper, so results produced on the Alipay worker thread are shown and
     * posted on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (payReq != null) {
                        // The WeChat API object is created on first use and kept; registerApp is
                        // repeated before every send.
                        if (wxApi == null) {
                            wxApi = WXAPIFactory.createWXAPI(app, Constants.WX_APP_ID, false);
                        }
                        wxApi.registerApp(Constants.WX_APP_ID);
                        wxApi.sendReq(payReq);
                    }
                    break;
                case 1:
                    // Message 1 takes the raw result string in msg.obj, while message 11 below
                    // takes the map from payV2; both map status codes the same way.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    // The status string drives the branch below. Only 9000 and 8000 keep their own
                    // event codes; 6002, 6001, 4000 and any unrecognised status all post code 7000
                    // and differ only in the message text.
                    String resultStatus = payResult.getResultStatus();
                    Log.d("alipay", "支付宝回调: resultStatus=" + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(app, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(9000, "支付成功"));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(app, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(8000, "支付结果确认中"));
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(app, "网络连接出错", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "网络连接出错"));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(app, "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "订单支付失败"));
                    } else {
                        Log.d("alipay", "-支付宝回调: resultStatus=" + payResult.toString());
                        Log.d("alipay", "-handleMessage: resultStatus=" + resultStatus);
                        // 其他值按用户取消处理
                        Toast.makeText(app, "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    }
                    break;
                case 11:
                    // The unchecked cast relies on payAli, which sends message 11 with the Map
                    // returned by payV2.
                    PayResultMap payResultMap=new PayResultMap((Map<String, String>) msg.obj);
                    Log.d("alipay", "支付宝回调: resultStatus=" + payResultMap.toString());
                    payResultMap.getResult();
                    String resultStatus_new = payResultMap.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus_new, "9000")) {
                        Toast.makeText(app, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(9000, "支付成功"));
                    } else if (TextUtils.equals(resultStatus_new, "8000")) {
                        Toast.makeText(app, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(8000, "支付结果确认中"));
                    } else if (TextUtils.equals(resultStatus_new, "6002")) {
                        Toast.makeText(app, "网络连接出错", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "网络连接出错"));
                    } else if (TextUtils.equals(resultStatus_new, "6001")) {
                        Toast.makeText(app, "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    } else if (TextUtils.equals(resultStatus_new, "4000")) {
                        Toast.makeText(app, "支付失败", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "订单支付失败"));
                    } else {
                        // Any status not listed above is reported to subscribers as a cancellation
                        // with code 7000.
                        Log.d("alipay", "handleMessage: resultStatus=" + resultStatus_new);
                        // 其他值按用户取消处理
                        Toast.makeText(app, "已取消", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(7000, "支付已取消"));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Public, so callers can build separate instances with their own handler and payReq alongside
     * the one from getInstance.
     */
    public PayTool() {
        app = MyApplication.getInstance();

    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread for each call, and
     * the result map is sent to the main-thread handler as message 11.
     */
    private <T extends Activity> void payAli(T activity, String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = 11;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Synchronized lazy creation: the first call builds the instance and later calls return the
     * same one.
     */
    public static synchronized PayTool getInstance() {
        if (instance == null) {
            instance = new PayTool();
        }
        return instance;
    }

    /**
     * 支付宝
     *
     * @param orderNumber 订单号
     */
    public <T extends Activity> void requestAliPay(T activity, String orderNumber, String subject, String body) {
        ApiRequest<Result<String>> request = new ApiRequest<Result<String>>(activity, new ResultCallback<Result<String>>() {

            // Network errors are ignored here, so no toast or event follows a failed order
            // request.
            @Override
            public void onError(ResponeThrowable throwable) {
            }


            @Override
            public void onNext(Result<String> s) {
                // data holds the order string passed straight to the Alipay SDK; a response
                // without data shows the server message, or a generic failure toast if there is
                // none.
                if (s != null && s.getData()!=null) {
                    payAli(activity,s.getData());
                }else if(s != null && !TextUtils.isEmpty(s.msg)) {
                    ToastUtils.showToast(s.msg);
                }else{
                    ToastUtils.showToast("支付失败");
                }
            }
        }, true, true);
        // Form fields for the signing request: the user token from AppUtils, the caller's body,
        // subject and order id, and two fixed values.
        Map<String, String> publicParams = new HashMap<>();
        publicParams.put("token", AppUtils.getUserToken());
        publicParams.put("service", "mobile.securitypay.pay");
        publicParams.put("body", body);
        publicParams.put("subject", subject);
        publicParams.put("orderId", orderNumber);
        publicParams.put("itBPay", "30m");
        Log.e("PayTool", "method_ALiPay: "+orderNumber );
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().payAlipayOrder(orderNumber, publicParams), request);
    }

    /**
     * 微信
     * @param activity
     * @param orderNumber
     * @param body
     * @param from
     * @param <T>
     */
    public <T extends Activity> void requestWeChatPay(T activity, String orderNumber, String body, String from) {
        ApiRequest<Result<OrderVerifyWeChatBean>> request = new ApiRequest<Result<OrderVerifyWeChatBean>>(activity, new ResultCallback<Result<OrderVerifyWeChatBean>>() {

            @Override
            public void onError(ResponeThrowable throwable) {
                ToastUtils.showToast("支付失败");
            }


            @Override
            public void onNext(Result<OrderVerifyWeChatBean> s) {
                // Only a response marked OK is used; its data fields are copied into a new PayReq,
                // with the numeric timestamp turned into a string by concatenation.
                if (s != null && s.isResponseOk()) {
                    payReq = new PayReq();
                    payReq.appId = s.getData().appid;
                    payReq.partnerId = s.getData().partnerid;
                    payReq.prepayId = s.getData().prepayid;
                    payReq.nonceStr = s.getData().nonce_str;
                    payReq.timeStamp = "" + s.getData().timestamp;

                    payReq.packageValue = s.getData().packageX;
                    payReq.sign = s.getData().sign;

                    // The send is queued as message 2 with no delay, so the SDK call happens on
                    // the main thread after this callback returns.
                    handler.sendEmptyMessageDelayed(2, 0);
                    Log.e(tag, payReq.toString());
                    Log.e(tag, "已调用微信支付");
                }else if(s != null && !TextUtils.isEmpty(s.msg)) {
                    ToastUtils.showToast(s.msg);
                }else{
                    ToastUtils.showToast("支付失败");
                }
            }
        }, false ,true);
        Map<String,Object> map=new HashMap<>();
        map.put("token", AppUtils.getUserToken());
        // body and from are optional: empty or null values are left out of the request map instead
        // of being sent empty.
        if(!TextUtils.isEmpty(body)) {
            map.put("body",body);
        }
        if(!TextUtils.isEmpty(from)) {
            map.put("from",from);
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().payWeChatOrder(orderNumber, map), request);
    }


}
