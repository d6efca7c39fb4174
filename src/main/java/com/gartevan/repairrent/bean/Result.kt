/*
 * Wraps a single User value and carries no logic.
 */
package com.gartevan.repairrent.bean

data class Result(
    val user: User
)
