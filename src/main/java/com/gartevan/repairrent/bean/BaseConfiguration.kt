/*
 * Read-only response envelope whose payload is a non-null list of strings.
 */
package com.gartevan.repairrent.bean

data class BaseConfiguration(
    val msg: String,
    val result: List<String>,
    val code: String,
    val pageNo: Int,
    val success: Boolean,
    val sign: String,
    val pageSize: Int,
    val rowCount: Int,
    val imgSrc: String
) {

}
