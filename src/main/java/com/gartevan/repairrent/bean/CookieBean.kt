/*
 * Mutable response holder whose result field is typed Any, so callers must cast it.
 */
package com.gartevan.repairrent.bean

class CookieBean (
    var sign: String,
    var result: Any,
    var pageNo: Int,
    var imgSrc: String,
    var pageSize: Int,
    var rowCount: Int,
    var code: String,
    var success: Boolean,
    var msg: String,
)
