package com.gartevan.repairrent.util.pay

import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Builds the parameter strings handed to Alipay's AuthTask and PayTask and signs them on the
 * device with the merchant's RSA private key (PKCS8, base64).
 */
object OrderSigner {

    /**
     * Parameters of an Alipay authorisation request (alipay.open.auth.sdk.code.get). The sign type
     * must match the key that will sign them: RSA2 when rsa2, else RSA.
     */
    fun buildParams(pid: String, appId: String, targetId: String, rsa2: Boolean): Map<String, String> {
        val params = HashMap<String, String>()
        params["apiname"] = "com.alipay.account.auth"
        params["method"] = "alipay.open.auth.sdk.code.get"
        params["app_id"] = appId
        params["app_name"] = "mc"
        params["biz_type"] = "openservice"
        params["pid"] = pid
        params["product_id"] = "APP_FAST_LOGIN"
        params["scope"] = "kuaijie"
        params["target_id"] = targetId
        params["auth_type"] = "AUTHACCOUNT"
        params["sign_type"] = if (rsa2) "RSA2" else "RSA"
        return params
    }

    /**
     * Parameters of an Alipay app payment (alipay.trade.app.pay). They say RSA2, so they must be
     * signed with rsa2 true.
     */
    fun buildOrderParamMap(appId: String, timestamp: String, notifyUrl: String, totalAmount: String,
                           outTradeNo: String, body: String, subject: String): Map<String, String> {
        val bizContent = JSONObject()
        bizContent.put("out_trade_no", outTradeNo)
        bizContent.put("total_amount", totalAmount)
        bizContent.put("subject", subject)
        bizContent.put("body", body)
        bizContent.put("product_code", "QUICK_MSECURITY_PAY")
        val params = HashMap<String, String>()
        params["app_id"] = appId
        params["biz_content"] = bizContent.toString()
        params["charset"] = "utf-8"
        params["method"] = "alipay.trade.app.pay"
        params["sign_type"] = "RSA2"
        params["timestamp"] = timestamp
        params["version"] = "1.0"
        params["notify_url"] = notifyUrl
        return params
    }

    /**
     * key=value pairs in ascending key order, values URL-encoded, joined by "&".
     */
    fun toQueryString(params: Map<String, String>): String =
            params.keys.sorted().joinToString("&") { it + "=" + URLEncoder.encode(params[it], "UTF-8") }

    /**
     * "sign=" and the URL-encoded signature (SHA256withRSA when rsa2, else SHA1withRSA) of the
     * plain key=value pairs in ascending key order. A blank or unusable key gives "", so the request
     * goes out unsigned and Alipay refuses it.
     */
    fun sign(params: Map<String, String>, key: String?, rsa2: Boolean): String {
        val content = params.keys.sorted().joinToString("&") { it + "=" + params[it] }
        return try {
            val keySpec = PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))
            val signature = Signature.getInstance(if (rsa2) "SHA256withRSA" else "SHA1withRSA")
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(keySpec))
            signature.update(content.toByteArray(Charsets.UTF_8))
            "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8")
        } catch (e: Exception) {
            Log.e("OrderSigner", "signing failed", e)
            ""
        }
    }
}
