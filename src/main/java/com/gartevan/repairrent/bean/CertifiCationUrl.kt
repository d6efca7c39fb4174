/*
 * Response envelope with paging, code, success and message fields around one Result holding bizNo
 * and certificationUrl.
 */
package com.gartevan.repairrent.bean

data class CertifiCationUrl(val sign: String, val result: Result, val pageNo: Int, val imgSrc: String, val pageSize: Int, val rowCount: Int, val code: String, val success: Boolean, val msg: String) {
    data class Result(val bizNo: String, val certificationUrl: String)
}
