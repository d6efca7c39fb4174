/*
 * Models a paged response envelope whose result holds named property groups, each with name and
 * value pairs.
 */
package com.gartevan.repairrent.bean

import java.io.Serializable

/**
 * Every nested level is also Serializable, because Java serialization fails on any field whose
 * type is not.
 */
data class GoodPropertiBean(
        val sign: String,
        val result: Result,
        val pageNo: Int,
        val imgSrc: String,
        val pageSize: Int,
        val rowCount: Int,
        val code: String,
        val success: Boolean,
        val msg: String
):Serializable{
    data class Result(
            val propertiesList: List<Properties>
    ):Serializable{
        data class Properties(
                val second: List<Second>,
                val name: String
        ):Serializable{
            data class Second(
                    val name: String,
                    val vals: String
            ):Serializable
        }
    }
}
