/*
 * Models a response envelope whose result is a list rather than one object.
 */
package com.gartevan.repairrent.bean

data class UploadBeanResult(
    val sign: String,
    val result: List<Result>,
    val pageNo: Int,
    val imgSrc: String,
    val pageSize: Int,
    val rowCount: Int,
    val code: String,
    val success: Boolean,
    val msg: String
) {
    /**
     * Each list entry holds imgZ and imgF strings.
     */
    data class Result(
        val imgZ: String,
        val imgF: String
    )
}
