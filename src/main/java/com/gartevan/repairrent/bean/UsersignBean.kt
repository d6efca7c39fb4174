/*
 * Groups paging counts, status fields and a sign, all read-only and non-null.
 */
package com.gartevan.repairrent.bean

data class UsersignBean (val sign: String, val result: Result, val pageNo: Int,
                         val imgSrc: String, val pageSize: Int, val rowCount: Int,
                         val code: String, val success: Boolean, val msg: String) {
    /**
     * Nested holder whose only value is the pass flag.
     */
    data class Result(val pass: Boolean)
}
