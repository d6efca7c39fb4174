/*
 * Mutable login payload; params defaults to a new Params instance.
 */
package com.gartevan.repairrent.bean

class UploadLoginBean(
    var mobile: String,
    var password: String,
    var params: Params= Params()
) {
    data class Params(
        var loginT: String = "\'ordinary\'"

    )
}
