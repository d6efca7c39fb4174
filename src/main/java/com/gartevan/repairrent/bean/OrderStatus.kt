/*
 * Enumerates order lifecycle states, each paired with a display label string.
 */
package com.gartevan.repairrent.bean

enum class OrderStatus(val status: String) {
    NEW("待确认"),
    CONFIRM("已确认"),
    CHECK("审核中"),
    PROCESSING("进行中"),
    ASSESS("待评价"),
    FULFIL("已完成"),
    REFUND("已退款"),
    CANCEL("已取消"),
    RETURN("还机中")
}
