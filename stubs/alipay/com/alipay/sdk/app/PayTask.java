/*
 * Stand-in for Alipay's PayTask (payment; the Alipay app and cashier aren't here). Plain and unpaid:
 * payV2 answers at once as when the user leaves the cashier, resultStatus 6001 (user cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
