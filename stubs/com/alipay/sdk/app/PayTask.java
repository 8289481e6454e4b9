// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. There is
// no Alipay here: a payment answers unpaid (status 6001, the payment was left) unless a test's own
// call to setTestPaid(true) makes it answer paid (9000) for the order string's out_trade_no.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static volatile boolean testPaid = false;

    /** For tests only: whether payments answer paid. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the order string; answers resultStatus, result and memo as the SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once and ignores the activity and showLoading. The real payV2 runs the Alipay
        // flow and blocks its calling thread until the user finishes.
        Map<String, String> answer = new HashMap<>();
        if (!testPaid) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "unpaid");
            return answer;
        }
        try {
            String biz = Uri.parse("alipay://pay?" + orderInfo).getQueryParameter("biz_content");
            String outTradeNo = new JSONObject(biz).optString("out_trade_no");
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("out_trade_no", outTradeNo);
            response.put("trade_no", UUID.randomUUID().toString().replace("-", ""));
            answer.put("resultStatus", "9000");
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            answer.put("memo", "");
        } catch (Exception e) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "bad order string");
        }
        return answer;
    }
}
