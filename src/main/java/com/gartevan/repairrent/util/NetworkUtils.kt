package com.gartevan.repairrent.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The kind of network the device is on. Only Wi-Fi (1) and mobile data (0) count as usable.
 */
object NetworkUtils {

    /** No network is connected. */
    const val TYPE_OTHER = -1

    /** A network is still being connected. */
    const val CODE_CONTINUE = 2

    /** Connected through another kind of network than Wi-Fi or mobile data. */
    const val CODE_OK = 3

    /** Returns ConnectivityManager.TYPE_WIFI (1), TYPE_MOBILE (0), or one of the codes above. */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo ?: return TYPE_OTHER
        return when {
            info.isConnected && (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_MOBILE) -> info.type
            info.isConnected -> CODE_OK
            info.isConnectedOrConnecting -> CODE_CONTINUE
            else -> TYPE_OTHER
        }
    }
}
