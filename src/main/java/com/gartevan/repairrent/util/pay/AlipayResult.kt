package com.gartevan.repairrent.util.pay

/**
 * Reads the map that Alipay's AuthTask.authV2 or PayTask.payV2 answers with: resultStatus ("9000"
 * when done) and result. An authorisation's result is a key=value&... string; from it come
 * resultCode (result_code, "200" when authorised) and, as result, the auth_code that the server
 * exchanges. A payment's result carries no auth_code and stays as it came. removeBrackets strips
 * the quotes that may surround those values.
 */
class AlipayResult(rawResult: Map<String, String>, removeBrackets: Boolean = false) {
    var resultStatus: String? = rawResult["resultStatus"]
    var resultCode: String? = null
    var result: String? = rawResult["result"]

    init {
        val fields = HashMap<String, String>()
        result?.split("&")?.forEach {
            val pair = it.split("=", limit = 2)
            if (pair.size == 2) {
                fields[pair[0]] = if (removeBrackets) pair[1].removeSurrounding("\"") else pair[1]
            }
        }
        resultCode = fields["result_code"]
        if (fields.containsKey("auth_code")) {
            result = fields["auth_code"]
        }
    }
}
