/*
 * Response envelope whose result is a list of brand entries, each carrying id, sortGroup, no, name
 * and brandLogo.
 */
package com.gartevan.repairrent.bean

data class CommodityBrand(val sign: String, val result: List<Result>, val pageNo: Int, val imgSrc: String, val pageSize: Int, val rowCount: Int, val code: String, val success: Boolean, val msg: String) {
    data class Result(val id: String, val sortGroup: String, val no: String, val name: String, val brandLogo: String)
}
