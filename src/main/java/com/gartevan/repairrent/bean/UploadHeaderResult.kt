/*
 * Models a response envelope whose single result holds only the photoMain string.
 */
package com.gartevan.repairrent.bean

data class UploadHeaderResult(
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
        val photoMain: String
    )
}
