/*
 * Immutable data class with an envelope shaped like HomeChildTypeBean's, whose nested Result
 * carries a single imgUrl string.
 */
package com.gartevan.repairrent.bean

data class ImageCodedata(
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
        val imgUrl: String
    )
}
