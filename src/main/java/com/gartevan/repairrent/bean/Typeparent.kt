/*
 * Mirrors TypeChild's paged envelope, but each category item also carries catNo and catImg.
 */
package com.gartevan.repairrent.bean

data class Typeparent(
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

    /**
     * Unlike the other fields, catImg is val and cannot be reassigned.
     */
    data class TypeParentItem(
        val catImg: String,
        var id: String,
        var sortOrder: Int,
        var name: String,
        var catNo: String,
        var catPic: String
    )
}
