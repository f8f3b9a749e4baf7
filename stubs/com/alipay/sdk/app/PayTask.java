package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask. No payment service is reached: every payment comes back
 * unpaid, as if the user had cancelled it (resultStatus "6001").
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the result map with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
