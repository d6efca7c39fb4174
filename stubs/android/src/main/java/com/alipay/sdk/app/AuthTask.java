// Stands in for the Alipay SDK's AuthTask (com.alipay.sdk.app.AuthTask), a sign-in service that cannot be reached
// here. authV2 answers a signed request (app_id and sign present) with a successful authorisation result built from
// it and a fresh auth code; any other request fails (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> request = parse(authInfo);
        Map<String, String> answer = new HashMap<>();
        answer.put("memo", "");
        if (request.get("app_id") == null || request.get("sign") == null) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            return answer;
        }
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&app_id=" + request.get("app_id")
                + "&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&scope=" + request.get("scope") + "&user_id=" + request.get("pid") + "&target_id=" + request.get("target_id"));
        return answer;
    }

    /** Splits "k=v&k=v" into URL-decoded values. */
    static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return values;
    }
}
