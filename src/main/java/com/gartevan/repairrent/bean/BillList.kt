/*
 * Models a paged server reply about one rental order's bill as immutable data classes. The outer
 * class carries the reply metadata (code, success flag, message, paging counts) around a single
 * Result. Result holds the order's goods, prices and statuses, and its installments are the nested
 * Repayments list.
 */
package com.gartevan.repairrent.bean

import java.io.Serializable

/**
 * Every property is a non-null val, so a BillList can only be built when all nine values are
 * present; result is one object, not a list, even though paging fields sit beside it.
 */
data class BillList(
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
     * Money amounts here are Double, while totalRent and mobileTotalRent are kept as String.
     */
    data class Result(
        val aliOrderNo: String,
        val exemptedAmount: Double,
        val installmentDate: Int,
        val alreadyPrice: Double,
        val brandName: String,
        val orderStatus: String,
        val listRepayments: List<Repayments>,
        val specifications: String,
        val mobileTotalRent: String,
        val orderNo: String,
        val shopPrice: Double,
        val created: String,
        val totalRent: String,
        val thumbImg: String,
        val goodsName: String,
        val surplusPrice: Double,
        val orderId: String,
        val deliveryStatus: String
    ) {
        /**
         * Only this nested class implements Serializable. Java serialization of an instance
         * succeeds only if the runtime value in modified, typed Any, is itself serializable.
         */
        data class Repayments(
            val payPrice: Double,
            val modifiedBy: String,
            val repayTime: String,
            val endTime: String,
            val payTime: String,
            val overduStatus: String,
            val id: String,
            val startTime: String,
            val created: String,
            val leaseNo: String,
            val shopPrice: Double,
            val leasePeriod: String,
            val accidentInsurance: Double,
            val amercementPrice: Double,
            val repayPrice: Double,
            val unpaidPrice: Double,
            val orderId: String,
            val status: String,
            val overduDay: Int,
            val isRepayment: String,
            val mark: String,
            val number: Int,
            val reducePrice: Double,
            val modified: Any,
            val actualPrice: Double,
            val orderNo: String,
            val createdBy: String,
            val payType: String
        ): Serializable
    }
}
