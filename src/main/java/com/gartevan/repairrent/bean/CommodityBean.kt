/*
 * Immutable holder for a listing response: status fields and page counters sit beside a list of
 * nested Result entries, each carrying one goods item's ids, names, prices and logo image.
 */
package com.gartevan.repairrent.bean

data class CommodityBean(
    val sign: String,
    val result: List<Result>,
    val pageNo: Int,
    val imgSrc: String,
    val pageSize: Int,
    val rowCount: Int,
    val code: String,
    val success: Boolean,
    val msg: String) {
    data class Result(

         val id: String,
         val price: Double,
         val goodsNickname: String,
         val shopPrice: Double,
         val bid: String,
         val channel: String,
         val cid: String,
         val goodsName: String,
         val logoImg: String)
}
