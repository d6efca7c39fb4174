/*
 * Immutable data classes that hold a paged envelope (page number, page size, row count, status
 * fields) whose result wraps a list of commodity records. Kotlin generates equals, hashCode, copy
 * and component functions for each class.
 */
package com.gartevan.repairrent.bean

data class HomeChildTypeBean(
        val sign: String,
        val result: Result,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
) {
    /**
     * Kotlin nested classes keep no reference to the outer instance, so Result can be built on its
     * own.
     */
    data class Result(
            val commodityBean: List<ComdityBean>
    ) {
        /**
         * Referenced as HomeChildTypeBean.Result.ComdityBean, and every field is a non-null val.
         */
        data class ComdityBean(
                val id: String,
                val price: Double,
                val shopPrice: Double,
                val goodsNickName: String,
                val thumbImg: String,
                val goodsDesc: String,
                val AlbumImg: String,
                val logoImg: String,
                val goodsName: String,
                val goodsTit: String
        )
    }
}
