/*
 * Mutable data class for one item whose var fields can be changed after construction.
 */
package com.gartevan.repairrent.bean

data class HomeItem(
        var id: String,
        var skuPrice: Double,
        var ordered: Int,
        var skuId: String,
        var skuGoodsName: String,
        var mark: String,
        var skuImg: String) {
}
