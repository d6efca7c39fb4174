/*
 * Models one order-detail response as immutable data: an outer envelope with paging counts, a
 * status code, a success flag and a message wraps a single nested Result holding the order's
 * goods, customer, pricing and rental-period fields.
 */
package com.gartevan.repairrent.bean

/**
 * Every parameter is non-null and has no default, so building an instance needs all nine values.
 */
data class OrderDetail(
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
     * Money amounts are Doubles, while dates and statuses stay raw Strings.
     */
    data class Result(
            val bizImg: String,
            val aliOrderNo: String,
            val certNo: String,
            val mobileTotalRent: Double,
            val repaymentType: String,
            val servicePrice: Double,
            val modeType: String,
            val cancelStatus: String,
            val price: Double,
            val mobile: String,
            val name: String,
            val address: String,
            val exemptedAmount: Double,
            val installmentDate: String,
            val brandName: String,
            val orderStatus: String,
            val specifications: String,
            val orderNo: String,
            val shopPrice: Double,
            val created: String,
            val totalRent: Double,
            val thumbImg: String,
            val goodsName: String,
            val deliveryStatus: String,
            val orderId: String,
            val useStart: String,
            val useEnd: String,
            val paymentDeposit: Double
    )
}
