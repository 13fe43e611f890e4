// Stand-in for the Alipay SDK's PayTask: every payment is answered unpaid, as when the user cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's answer: resultStatus 9000 paid, 8000 processing, 4000 failed, 6001 cancelled by the user. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once, whereas the SDK's payV2 blocks until the payment ends.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
