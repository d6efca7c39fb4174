/*
 * Holds one page of ActivityItem results with paging counts and status fields.
 */
package com.gartevan.repairrent.bean

data class ActivityData(
    var sign: String,
    var result: List<ActivityItem>,
    var pageNo: Int,
    var imgSrc: String,
    var pageSize: Int,
    var rowCount: Int,
    var code: String,
    var success: Boolean,
    var msg: String
)
