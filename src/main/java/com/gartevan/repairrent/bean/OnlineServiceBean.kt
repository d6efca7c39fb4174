/*
 * Immutable value holder for message, code, success flag, paging counts, a sign, an image source
 * and a nested result.
 */
package com.gartevan.repairrent.bean

data class OnlineServiceBean(
    val msg: String,
    val result: Result,
    val code: String,
    val pageNo: Int,
    val success: Boolean,
    val sign: String,
    val pageSize: Int,
    val rowCount: Int,
    val imgSrc: String
) {
    /**
     * Nested holder for one string; equality, hashCode and copy come from the data class.
     */
    data class Result(
        val value: String
    )
}
