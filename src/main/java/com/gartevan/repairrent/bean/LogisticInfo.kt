/*
 * Holds a list of nested Result entries beside the same paging, code, success and message fields
 * used by LoginData.
 */
package com.gartevan.repairrent.bean

data class LogisticInfo(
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
     * Unlike the outer fields, every property here is a var and so can be reassigned after
     * construction.
     */
    data class Result(
            var time: String, var expressName: String, var orderNo: String, var location: String,
            var context: String, var ftime: String)
}
