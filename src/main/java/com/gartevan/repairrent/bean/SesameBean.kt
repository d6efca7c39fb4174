/*
 * Holds paging, status and message fields, plus a nested Result that carries only a url and is
 * separate from the package-level Result.
 */
package com.gartevan.repairrent.bean

data class SesameBean(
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
        val url: String
    )
}
