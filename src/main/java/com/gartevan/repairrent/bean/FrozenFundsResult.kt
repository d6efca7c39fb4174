/*
 * Immutable response envelope with paging counts, status code, success flag, message and an
 * untyped result.
 */
package com.gartevan.repairrent.bean

data class FrozenFundsResult(
        val sign: String,
        val result: Any,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
)
