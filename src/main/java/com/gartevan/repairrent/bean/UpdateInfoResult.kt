/*
 * Models a response envelope with status, paging fields and one nested result object holding sex,
 * nick and email.
 */
package com.gartevan.repairrent.bean

data class UpdateInfoResult(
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
    data class Result(
        val sex: String,
        val nick: String,
        val email: String
    )
}
