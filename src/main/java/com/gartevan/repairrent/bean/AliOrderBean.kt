/*
 * Holds a response envelope of status, message, sign and paging counts around one nested Result of
 * order fields, all read-only and non-null.
 */
package com.gartevan.repairrent.bean

data class AliOrderBean(val sign: String,
                        val result: Result,
                        val pageNo: Int,
                        val imgSrc: String,
                        val pageSize: Int,
                        val rowCount: Int,
                        val code: String,
                        val success: Boolean,
                        val msg: String) {
    /**
     * Referenced as AliOrderBean.Result; every value, amount and timestamp included, is kept as an
     * unparsed String.
     */
    data class Result(val body: String,
                      val subject: String,
                      val private_key: String,
                      val totalAmount: String,
                      val notify_url: String,
                      val appid: String,
                      val outTradeNo: String,
                      val timeoutExpress: String,
                      val timestamp: String)
}
