/*
 * Holds one page of category items plus the response's status code, success flag, message and
 * paging counts.
 */
package com.gartevan.repairrent.bean

data class TypeChild(
    var sign: String,
    var result: List<TypeParentItem>,
    var pageNo: Int,
    var imgSrc: String,
    var pageSize: Int,
    var rowCount: Int,
    var code: String,
    var success: Boolean,
    var msg: String
) {

    data class TypeParentItem(
        var id: String,
        var sortOrder: Int,
        var name: String,
        var catPic: String
    )
}
