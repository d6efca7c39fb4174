/*
 * Holds a response envelope with paging counts, status code, success flag, message and sign,
 * wrapping a nested Result of certificate holder details such as name, number and address.
 */
package com.gartevan.repairrent.bean

data class VerifySuccessBean(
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
     * Every field is a non-null String, so each value must be present.
     */
    data class Result(
        val cert_type: String,
        val cert_no: String,
        val residential_address: String,
        val cert_name: String,
        val issuing_authority: String,
        val expired_date: String,
        val ethnicity: String
    )
}
