package com.gartevan.repairrent.bean

/**
 * One page of the user's orders (trade.list). imgSrc is a field with its own getter so that
 * callers can read it either way.
 */
data class OrderBean(
        val sign: String,
        val result: List<Result>,
        val pageNo: Int,
        @JvmField val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
) {
    fun getImgSrc() = imgSrc

    data class Result(
            val orderId: String,
            val orderNo: String,
            val goodsName: String,
            val specifications: String,
            val totalRent: Double,
            val actualPrice: Double,
            val serviceFullAmoun: Double,
            val thumbImg: String,
            val orderStatus: String,
            val returnStatus: String,
            val deliveryStatus: String,
            val repaymentType: String
    )
}
