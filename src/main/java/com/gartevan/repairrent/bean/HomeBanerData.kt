/*
 * Models a paged response envelope whose result is a list of named groups, each with start and end
 * time strings and a list of image items.
 */
package com.gartevan.repairrent.bean

/**
 * None of these classes is Serializable or Parcelable, so they can't go straight into an Intent or
 * Bundle.
 */
data class HomeBanerData(
        val sign: String,
        val result: List<Result>,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
){
    data class Result(
            val itemList: List<Item>,
            val startTime: String,
            val endTime: String,
            val name: String,
            val pid: String
    ){
        data class Item(
                val backgroundUrl: String,
                val imgUrl: String,
                val id: String,
                val ordered: Int,
                val imgAction: Int,
                val flag: String,
                val data: String
        )
    }
}
