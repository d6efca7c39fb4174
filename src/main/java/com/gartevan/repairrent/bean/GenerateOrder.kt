/*
 * Immutable response envelope whose typed result nests an order's url, number and id beside paging
 * and status fields.
 */
package com.gartevan.repairrent.bean

data class GenerateOrder(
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
	data class Result(
			val url: String,
			val orderNo: String,
			val orderId: String
	)
}
