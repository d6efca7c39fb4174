/*
 * Describes one activity with an image, name, target, pid and HomeItem list.
 */
package com.gartevan.repairrent.bean

data class ActivityItem(
    var imgUrl: String,
    var itemList: List<HomeItem>,
    var name: String,
    var target: Int,
    var pid: String
)
