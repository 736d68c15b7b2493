// Stand-in for the Alipay SDK's PayTask (billing): every payment answers unpaid, as the user cancelling it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Status returned by payV2; "6001" is Alipay's "user cancelled". Only tests change it (setResultStatusForTest). */
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
        return result;
    }

    /** For tests only: the status the next payV2 calls answer (e.g. "9000" for paid); null restores "6001". */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? "6001" : status;
    }
}
