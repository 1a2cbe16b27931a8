/*
 * Copies the payment answer's resultStatus, result and memo out of a map; a null map or a missing
 * key leaves that field null.
 */
package com.hx.hxcloud.bean;

import java.util.Map;

/**
 * Alipay's answer as a map with the keys resultStatus, result and memo.
 */
public class PayResultMap {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Only the three values are kept, not the map; toString uses the same layout as PayResult.
     */
    public PayResultMap(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
