/*
 * Models a response envelope in which paging, status and message fields surround one nested
 * Result.
 */
package com.gartevan.repairrent.bean

data class ZhimaCredit(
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
     * Nested payload whose amounts are plain Doubles; exemptedStatus stays a raw String.
     */
    data class Result(
        val zhimaCredit: String,
        val exemptedAmount: Double,
        val price: Double,
        val priceAmount: Double,
        val exemptedStatus: String
    )
}
