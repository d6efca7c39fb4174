/*
 * Mutable response envelope whose result is typed Any, so its shape is not checked here.
 */
package com.gartevan.repairrent.bean

class ChangeAddressResult(var sign: String,var result: Any, var pageNo: Int, var imgSrc: String, var pageSize: Int, var rowCount: Int, var code: String, var success: Boolean, var msg: String)
