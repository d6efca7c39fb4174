/*
 * Holds one result alongside paging fields, a status code, a success flag and a message.
 */
package com.gartevan.repairrent.bean

data class LoginData(
        val sign: String,
        val result: Result,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
)
