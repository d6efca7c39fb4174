/*
 * Holds the same envelope fields as VerifySuccessBean, with a nested Result that carries pid,
 * app_id and private_key as plain strings.
 */
package com.gartevan.repairrent.bean

data class ZhifuInfo(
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
        val pid: String,
        val app_id: String,
        val private_key: String
    )
}
