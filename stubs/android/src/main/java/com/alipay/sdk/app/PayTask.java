// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service. payV2 answers "not paid"
// (resultStatus 6001, the user left the payment) unless a test has called setPaid(true); then a signed order is
// answered as paid (resultStatus 9000) with a result built from the order.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether later payments succeed. */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> order = AuthTask.parse(orderInfo);
        Map<String, String> answer = new HashMap<>();
        answer.put("memo", "");
        answer.put("result", "");
        if (!paid || order.get("app_id") == null || order.get("sign") == null) {
            answer.put("resultStatus", "6001");
            return answer;
        }
        try {
            JSONObject biz = new JSONObject(order.get("biz_content") == null ? "{}" : order.get("biz_content"));
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("app_id", order.get("app_id"))
                    .put("out_trade_no", biz.optString("out_trade_no"))
                    .put("total_amount", biz.optString("total_amount"))
                    .put("trade_no", UUID.randomUUID().toString().replace("-", ""));
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            answer.put("resultStatus", "9000");
        } catch (JSONException e) {
            answer.put("resultStatus", "4000");
        }
        return answer;
    }
}
