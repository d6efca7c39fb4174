package com.gartevan.repairrent.util

import com.gartevan.repairrent.api.ApiConstants

class AppConstants {
    companion object {
        /** Secret of the request sign (SignUtils.sign); the API server checks it with the same key. */
        val appKey = "repairrent-app"

        /** Intent extra holding the APK address for UpdateDownloadService. */
        val updateAppUrlKey = "updateAppUrl"

        /** Argument key of an order list's status, and the queryStatus values trade.list takes. */
        val orderStatusKey = "type"
        val orderStatusDoing = "2"
        val orderStatusCancel = "3"
        val orderStatusComplete = "4"
        val orderStatusAll = "6"

        /** Base address of the images the API server names by path: the last imgSrc it sent, if any. */
        private var imgSrc: String? = null
        val imageBaseUrl: String
            get() = imgSrc ?: ApiConstants.baseUrl + "img/"
        var activityImgSrc = ""

        /** Alipay app id, partner id, target id and RSA private key from base.getSysParameter. */
        var savedValueA: String? = null
        var savedValueB: String? = null
        var savedValueC: String? = null
        var savedValueD: String? = null
        /** RSA2 private key: none, so the RSA key savedValueD signs. */
        val emptyValue = ""

        fun setImgSrc(imgSrc: String) {
            this.imgSrc = imgSrc
        }
    }
}
