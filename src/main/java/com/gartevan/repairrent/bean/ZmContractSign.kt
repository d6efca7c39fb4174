/*
 * Models the same envelope shape as ZhimaCredit, with its own nested Result.
 */
package com.gartevan.repairrent.bean

data class ZmContractSign(
    val sign: String,
    val result: Result,
    val pageNo: Int,
    val imgSrc: String,
    val pageSize: Int,
    val rowCount: Int,
    val code: String,
    val success: Boolean,
    val msg: String
) {
    /**
     * Payload of two Strings, certifyUrl and bizNo.
     */
    data class Result(
        val certifyUrl: String,
        val bizNo: String
    )
}
