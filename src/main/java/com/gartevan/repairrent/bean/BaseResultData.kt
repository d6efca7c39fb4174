/*
 * Mutable response envelope; result is typed Any, so callers cast it to the payload they expect.
 */
package com.gartevan.repairrent.bean

data class BaseResultData(
        var sign: String,
        var result: Any,
        var pageNo: Int,
        var imgSrc: String,
        var pageSize: Int,
        var rowCount: Int,
        var code: String,
        var success: Boolean,
        var msg: String) {

}
