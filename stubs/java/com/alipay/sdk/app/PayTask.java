// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android), which is not served here:
// payment is a billing service, so no payment is ever made. payV2 answers as the SDK does when the
// user backs out of paying: resultStatus "6001", with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The outcome under the keys "resultStatus", "result" and "memo"; always unpaid here. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
